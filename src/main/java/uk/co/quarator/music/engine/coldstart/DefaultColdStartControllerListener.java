/*
 * Empty implementation of ColdStartControllerListener, so a listener can extend it and override
 * just the cold-start events it handles while the rest are ignored.
 */
package uk.co.quarator.music.engine.coldstart;

import java.util.List;

import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;

/**
 * Each callback body is empty, so arguments, including exceptions, are dropped unless a subclass
 * overrides the method.
 */
public class DefaultColdStartControllerListener implements ColdStartControllerListener {
    @Override
    public void genreAndStationPrefsApplied() {

    }

    @Override
    public void errorApplyingGenresAndStations(PulpException exception) {

    }

    /**
     * An override receives one page of recommended playlists plus the total number of followed
     * playlists.
     */
    @Override
    public void recommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> playlists, int totalFollowedPlaylists) {

    }

    @Override
    public void recommendedPlaylistsError(MusicException exception) {

    }

    @Override
    public void playlistPrefsApplied() {

    }

    @Override
    public void errorApplyingPlaylistPrefs(PulpException exception) {

    }

    /**
     * Followed genre and station lists arrive as plain string ids.
     */
    @Override
    public void followedGenresReceived(List<String> genres) {

    }

    @Override
    public void followedGenresError(PulpException exception) {

    }

    @Override
    public void followedStationsReceived(List<String> stations) {

    }

    @Override
    public void followedStationsError(PulpException exception) {

    }

    @Override
    public void followedGenre(String genre) {

    }

    @Override
    public void errorFollowingGenre(PulpException exception, String genre) {

    }

    @Override
    public void unfollowedGenre(String genre) {

    }

    @Override
    public void errorUnfollowingGenre(PulpException exception, String genre) {

    }

    @Override
    public void followedStation(String station) {

    }

    /**
     * Single-item error callbacks give the exception and then the station or genre id.
     */
    @Override
    public void errorFollowingStation(PulpException exception, String station) {

    }

    @Override
    public void unfollowedStation(String station) {

    }

    @Override
    public void errorUnfollowingStation(PulpException exception, String station) {

    }
}
