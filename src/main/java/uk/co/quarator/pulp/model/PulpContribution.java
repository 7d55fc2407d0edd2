package uk.co.quarator.pulp.model;

/**
 * A contributor to a track, such as its artist.
 */
public class PulpContribution extends PulpObject {
    private String name;

    public String getName() {
        return name;
    }
}
