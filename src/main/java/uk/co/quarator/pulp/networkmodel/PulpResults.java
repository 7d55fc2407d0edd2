/*
 * Read-only holder for a results response: a list of Data entries plus an id and urn, each exposed
 * through a getter. Nothing shown assigns these fields, so each getter returns null until
 * something fills them.
 */
package uk.co.quarator.pulp.networkmodel;

import java.util.List;

import uk.co.quarator.pulp.model.PulpGenre;
import uk.co.quarator.pulp.model.PulpObject;
import uk.co.quarator.pulp.model.PulpPlaylist;
import uk.co.quarator.pulp.model.PulpStation;

@SuppressWarnings("unused")
public class PulpResults extends PulpObject {

    private List<Data> data;
    private String id;
    private String urn;

    public List<Data> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getUrn() {
        return urn;
    }

    /**
     * Inner, not static, class, so an instance is tied to an enclosing PulpResults object.
     */
    public class Data extends PulpObject {
        private PulpGenre genre;
        private PulpPlaylist playlist;
        private PulpStation service;

        public PulpPlaylist getPlaylist() {
            return playlist;
        }

        /**
         * Returns the field named service, not a field named station.
         */
        public PulpStation getStation() {
            return service;
        }

        public PulpGenre getGenre() {
            return genre;
        }
    }
}
