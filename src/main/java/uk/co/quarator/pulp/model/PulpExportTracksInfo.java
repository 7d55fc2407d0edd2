/*
 * Holds three lists of strings under the keys done, pending and failed. No defaults are set, so a
 * list that is never filled stays null.
 */
package uk.co.quarator.pulp.model;

import java.util.List;

public class PulpExportTracksInfo extends PulpObject {
    private List<String> done;

    private List<String> pending;

    private List<String> failed;

    public List<String> getDone() {
        return done;
    }

    public List<String> getPending() {
        return pending;
    }

    public List<String> getFailed() {
        return failed;
    }
}
