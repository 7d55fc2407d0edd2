/*
 * Holds a type string and a match flag, and match is false unless it is set from input.
 */
package uk.co.quarator.pulp.model;

public class PulpHasFavourited extends PulpObjectWithId {
    private String type;

    private boolean match;

    public String getType() {
        return type;
    }

    public boolean isMatch() {
        return match;
    }
}
