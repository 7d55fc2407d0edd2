package uk.co.quarator.pulp.model;

/**
 * Base of the pulp items that carry an id. Followed items get their id and urn from the result
 * that wraps them, see PulpConcreteApi.populate.
 */
public class PulpObjectWithId extends PulpObject {
    private String id;
    private String urn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }
}
