package uk.co.quarator.pulp.networkmodel;

import uk.co.quarator.pulp.model.PulpObject;

/**
 * Represents the body of a follow request.
 * The request body contains:
 * -- an action, always the String "followed"
 * -- an activity, always the String "follows"
 * -- a type
 * -- a domain
 * -- an id
 */
@SuppressWarnings("unused")
public class PulpFollow extends PulpObject {

    private final String action = "followed";
    private final String activity = "follows";
    private final String domain;
    private final String id;
    private final String type;

    /**
     * Create the body of a follow request.
     *
     * @param domain - the domain to which this follow is directed.
     * @param id     - the id of the object being followed.
     * @param type   - the type of the object being followed.
     */
    public PulpFollow(String domain, String id, String type) {
        this.domain = domain;
        this.id = id;
        this.type = type;
    }
}
