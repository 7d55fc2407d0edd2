/*
 * Bundles lists of stations, genres and playlists that are passed in together, and unlike the
 * other models it does not extend PulpObject. The fields are final, but each list is stored and
 * returned as given with no copy. Changes the caller makes to a list therefore show through the
 * getters.
 */
package uk.co.quarator.pulp.model;

import java.util.List;

public class PulpItemGroup {
    private final List<PulpStation> pulpStations;
    private final List<PulpGenre> pulpGenres;
    private final List<PulpPlaylist> pulpPlaylists;

    public PulpItemGroup(List<PulpStation> pulpStations, List<PulpGenre> pulpGenres, List<PulpPlaylist> pulpPlaylists) {
        this.pulpStations = pulpStations;
        this.pulpGenres = pulpGenres;
        this.pulpPlaylists = pulpPlaylists;
    }

    public List<PulpStation> getPulpStations() {
        return pulpStations;
    }

    public List<PulpGenre> getPulpGenres() {
        return pulpGenres;
    }

    public List<PulpPlaylist> getPulpPlaylists() {
        return pulpPlaylists;
    }
}
