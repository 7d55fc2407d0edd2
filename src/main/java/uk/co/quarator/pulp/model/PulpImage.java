/*
 * Holds an image's format and type strings, which are read through getters only.
 */
package uk.co.quarator.pulp.model;

public class PulpImage extends PulpObjectWithId {
    private String format;
    private String type;

    public String getFormat() {
        return format;
    }

    public String getType() {
        return type;
    }
}
