package uk.co.quarator.musicservice;

import java.util.List;

import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicPagingList;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.musicservice.model.MusicTrack;

/**
 * Every call returns a MusicRequest that can cancel it, and reports the outcome through the
 * callback: onComplete with the result, or onError with a MusicException.
 */
public interface MusicApi {
    /**
     * Get a paged list of all clips, sorted by most recently added in the concrete implementation.
     * A null genres list applies no genre filter; otherwise each genre adds one genre parameter,
     * matched by its name. includeOnlyAudio adds one fixed format filter. page and resultsPerPage
     * are passed to the service unchanged. resultsPerPage must be non-zero, because the page count
     * is found by dividing by it.
     */
    MusicRequest getAllClips(int page, int resultsPerPage, List<MusicGenre> genres, boolean includeOnlyAudio, MusicCallback<MusicPagingList<MusicClip>> callback);

    /**
     * Get a paged list of all curated playlists.
     *
     * @param page           The page number.
     * @param resultsPerPage The maximum number of items per page.
     * @param callback       A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getAllPlaylists(int page, int resultsPerPage, MusicCallback<MusicPagingList<MusicPlaylist>> callback);

    /**
     * Get the current recommended playlists. Use {@code MusicNextOffsets.getNextPlaylistOffset} to page
     * through playlists.
     *
     * @param offsets  The currently calculated offsets.
     * @param limit    The maximum number of playlists to be returned.
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getRecommendedPlaylists(MusicNextOffsets offsets, int limit, MusicCallback<MusicList<MusicRecommendedPlaylist>> callback);

    /**
     * Get the current recommended tracks. Use {@code MusicNextOffsets.getNextTrackOffset} to page
     * through tracks.
     *
     * @param offsets  The currently calculated offsets.
     * @param limit    The maximum number of tracks to be returned.
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getRecommendedTracks(MusicNextOffsets offsets, int limit, MusicCallback<MusicList<MusicRecommendedTrack>> callback);

    /**
     * Get the current recommended clips. Use {@code MusicNextOffsets.getNextTrackOffset} to page
     * through clips.
     *
     * @param offsets  The currently calculated offsets.
     * @param limit    The maximum number of clips to be returned.
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getRecommendedClips(MusicNextOffsets offsets, int limit, MusicCallback<MusicList<MusicRecommendedClip>> callback);

    /**
     * Get the list of all available genres.
     *
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getAvailableGenres(MusicCallback<List<MusicGenre>> callback);

    /**
     * Get the list of all available stations.
     *
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getAvailableStations(MusicCallback<List<MusicStation>> callback);

    /**
     * Get the playlist corresponding to {@code playlistId}.
     *
     * @param playlistId  The playlist's ID.
     * @param ukOnly      Whether to return only UK-playable tracks.
     * @param callback    A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getPlaylist(String playlistId, boolean ukOnly, MusicCallback<MusicPlaylist> callback);

    /**
     * Get the record corresponding to {@code recordId}.
     *
     * @param recordId The record's ID.
     * @param ukOnly   Whether to return only UK-playable tracks.
     * @param callback A callback used to receive a successful response.
     * @return The request.
     */
    MusicRequest getRecord(String recordId, boolean ukOnly, MusicCallback<MusicTrack> callback);
}
