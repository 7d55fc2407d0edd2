/*
 * Callbacks through which the cold-start controller reports followed station and genre lists,
 * single follow or unfollow outcomes, recommended playlist pages and the result of applying
 * preferences. Errors carry a PulpException, except recommended playlists, which carry a
 * MusicException.
 */
package uk.co.quarator.music.engine.coldstart;

import java.util.List;

import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;

public interface ColdStartControllerListener {
    void followedStationsReceived(List<String> stations);
    void followedStationsError(PulpException exception);
    void followedGenresReceived(List<String> genres);
    void followedGenresError(PulpException exception);
    void followedStation(String station);
    /**
     * Single-item error callbacks pass the exception first and the station or genre id second.
     */
    void errorFollowingStation(PulpException exception, String station);
    void unfollowedStation(String station);
    void errorUnfollowingStation(PulpException pulpException, String station);
    void followedGenre(String genre);
    void errorFollowingGenre(PulpException exception, String genre);
    void unfollowedGenre(String genre);
    void errorUnfollowingGenre(PulpException exception, String genre);

    /**
     * Alongside the page, the total count of followed playlists is passed as an int.
     */
    void recommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> playlists, int totalFollowedPlaylists);
    void recommendedPlaylistsError(MusicException exception);
    void playlistPrefsApplied();
    void errorApplyingPlaylistPrefs(PulpException exception);

    void genreAndStationPrefsApplied();
    void errorApplyingGenresAndStations(PulpException exception);
}
