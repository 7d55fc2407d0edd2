package uk.co.quarator.pulp.networkmodel;

import java.util.List;

import uk.co.quarator.pulp.model.PulpObject;

/**
 * The envelope of pulp GET responses. offset is null when the response has none.
 */
public class PulpGet<T> extends PulpObject {
    private List<T> results;
    private Integer offset;
    private int limit;
    private int total;

    public List<T> getResults() {
        return results;
    }

    public Integer getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotal() {
        return total;
    }
}
