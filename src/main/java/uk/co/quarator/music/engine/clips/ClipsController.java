/*
 * Defines the contract for a controller over four clip lists: recommended, latest, all and user
 * clips. Through FavoriteControllerBase, it is typed to a ClipsControllerListener. For each list
 * it offers a request method, a clear method and an accessor. It also offers status queries for
 * whether a request is in progress, has failed or failed through the network.
 */
package uk.co.quarator.music.engine.clips;

import java.util.Date;
import java.util.List;

import uk.co.quarator.music.engine.FavoriteControllerBase;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public interface ClipsController extends FavoriteControllerBase<ClipsControllerListener> {
    /**
     * Returns the genre currently used to filter the all-clips list, as set by
     * setAllClipsFilterGenre.
     */
    MusicGenre getAllClipsFilterGenre();
    PulpClipMediaType getUserClipsFilterMediaType();
    PageableList<MusicRecommendedClip> getRecommendedClips();
    PagingList<MusicClip> getLatestClips();
    PagingList<MusicClip> getAllClips();
    PagingList<PulpClip> getUserClips();
    /**
     * Returns the user-clips count and last-update time, which are reported separately from the
     * paged list itself.
     */
    int getUserClipsTotal();
    Date getUserClipsLastUpdatedTime();

    boolean isRequestingRecommendedClips();
    boolean isRequestingLatestClips();
    boolean isRequestingAllClips();
    boolean isRequestingUserClips();
    /**
     * These request-made flags exist only for the recommended, latest and all lists.
     */
    boolean hasRequestedRecommendedClips();
    boolean hasRequestedLatestClips();
    boolean hasRequestedAllClips();
    boolean hasFailedRequestingRecommendedClips();
    boolean hasFailedRequestingLatestClips();
    boolean hasFailedRequestingAllClips();
    boolean hasFailedRequestingUserClips();
    boolean hadNetworkFailureRequestingRecommendedClips();
    boolean hadNetworkFailureRequestingLatestClips();
    boolean hadNetworkFailureRequestingAllClips();
    boolean hadNetworkFailureRequestingUserClips();
    void requestRecommendedClips();
    /**
     * Unlike the other requests, the latest clips are fetched for a caller-supplied list of
     * genres.
     */
    void requestLatestClips(List<MusicGenre> genres);
    void requestAllClips();
    void requestUserClips();
    void setAllClipsFilterGenre(MusicGenre genre);
    void setUserClipsFilterMediaType(PulpClipMediaType type);

    void clearRecommendedClips();
    void clearLatestClips();
    void clearAllClips();
    void clearUserClips();
    void refreshUserClips();
    void refreshRecommendedClip();
}
