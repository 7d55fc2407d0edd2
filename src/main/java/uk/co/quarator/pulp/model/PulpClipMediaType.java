/*
 * Lists the clip media types, and toString returns the lowercase name each constant was built
 * with, so VIDEO gives "video".
 */
package uk.co.quarator.pulp.model;

public enum PulpClipMediaType {
    NONE("none"),
    AUDIO("audio"),
    VIDEO("video");

    private final String name;

    PulpClipMediaType(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
