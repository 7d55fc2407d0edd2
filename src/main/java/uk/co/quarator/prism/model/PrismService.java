package uk.co.quarator.prism.model;

/**
 * The service (station) a played message went out on; filled by Gson.
 */
public class PrismService extends PrismObject {

    private String sid;

    public String getSid() {
        return sid;
    }
}
