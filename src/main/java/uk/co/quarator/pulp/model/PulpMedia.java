/*
 * Describes one media entry by source, format, scope, type and a duration stored as a long. All
 * are read-only through getters, and the duration is 0 when it is never set.
 */
package uk.co.quarator.pulp.model;

public class PulpMedia extends PulpObjectWithId {
    private String source;
    private String format;
    private String scope;
    private String type;
    private long duration;

    public String getSource() {
        return source;
    }

    public String getFormat() {
        return format;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }
}
