/*
 * Holds one page of results: the objects plus total, offset and limit, all fixed at construction
 * and read through getters.
 */
package uk.co.quarator.pulp.model;

import java.util.List;

public class PulpList<T extends PulpObject> extends PulpObject {
    private final int offset;
    private final int limit;
    private final int total;
    private final List<T> objects;

    /**
     * The argument order (objects, total, offset, limit) differs from the field order, so callers
     * must pass total before offset.
     */
    public PulpList(List<T> objects, int total, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.total = total;
        this.objects = objects;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getObjects() {
        return objects;
    }
}
