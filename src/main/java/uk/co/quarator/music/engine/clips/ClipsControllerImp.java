/*
 * Keeps four clip lists and loads them page by page: the user's saved clips from the Pulp API, and
 * recommended, all and latest clips from the Music API. Each load records a status under a string
 * key in the base class and stores the pending request so the matching clear method can cancel it.
 * It then adds the results to its list and notifies every registered listener. Saved-clip results
 * also mark each clip as a favorite. The add and remove favorite hooks keep the saved-clip total
 * and list in step without fetching again, and clear rebuilds the state the constructor creates.
 */
package uk.co.quarator.music.engine.clips;

import android.content.Context;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import uk.co.quarator.music.engine.FavoriteControllerBaseImp;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.RecommendationsList;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicPagingList;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.PulpRequest;
import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;
import uk.co.quarator.pulp.model.PulpHasFavourited;

public class ClipsControllerImp extends FavoriteControllerBaseImp<ClipsControllerListener> implements ClipsController {

    /**
     * Page size for the saved-clip and all-clip lists; the latest list uses 18, and recommended
     * requests ask for 24 items per call.
     */
    private static final int PAGE_SIZE = 24;

    private static final int LATEST_PAGE_SIZE = 18;
    private static final int RECOMMENDED_PAGE_SIZE = 24;

    /**
     * Keys under which the base class keeps the status and the pending request of each list's
     * load.
     */
    private static final String USER_REQUEST = "USER_REQUEST";
    private static final String RECOMMENDED_REQUEST = "RECOMMENDED_REQUEST";

    private final CommsContext commsContext;

    /**
     * clear replaces these lists with new objects, so a caller that kept a list from a getter
     * still holds the old one after clear.
     */
    PagingList<PulpClip> userClips;
    RecommendationsList<MusicRecommendedClip> recommendedClips;
    PagingList<MusicClip> allClips;
    PagingList<MusicClip> latestClips;

    private static final String ALL_REQUEST = "ALL_REQUEST";
    private static final String LATEST_REQUEST = "LATEST_REQUEST";


    /**
     * NONE means no media-type filter; the value is sent with every saved-clip request and decides
     * whether favorite changes move userClipsTotal.
     */
    private PulpClipMediaType userClipsFilterMediaType;
    /**
     * Null means no genre filter for all-clips requests.
     */
    private MusicGenre allClipsFilterGenre;

    /**
     * Set when a saved-clip page arrives; userClipsTotal starts from the server's total and is
     * then adjusted by the favorite hooks.
     */
    Date userClipsLastUpdatedTime;
    int userClipsTotal;

    /**
     * The lists and the filter are built before initialise, so statuses start IDLE and
     * commsContext is kept for every later request.
     */
    public ClipsControllerImp(CommsContext commsContext, Context context){
        super(context);
        userClips = new PagingList<>(PAGE_SIZE);
        recommendedClips = new RecommendationsList<>();
        allClips = new PagingList<>(PAGE_SIZE);
        latestClips = new PagingList<>(LATEST_PAGE_SIZE);
        userClipsFilterMediaType = PulpClipMediaType.NONE;

        this.commsContext = commsContext;

        initialise();
    }

    @Override
    public void clear() {
        // super.clear runs first, then every list, filter and counter goes back to its constructor
        // value and the statuses are set to IDLE again.
        super.clear();
        userClips = new PagingList<>(PAGE_SIZE);
        recommendedClips = new RecommendationsList<>();
        allClips = new PagingList<>(PAGE_SIZE);
        latestClips = new PagingList<>(LATEST_PAGE_SIZE);

        userClipsFilterMediaType = PulpClipMediaType.NONE;
        allClipsFilterGenre = null;

        userClipsLastUpdatedTime = null;
        userClipsTotal = 0;

        initialise();
    }

    /**
     * With these keys IDLE, the is-requesting and has-failed checks for user, recommended and all
     * clips read false before any load.
     */
    private void initialise(){
        setStatus(USER_REQUEST, RequestStatus.IDLE);
        setStatus(RECOMMENDED_REQUEST, RequestStatus.IDLE);
        setStatus(ALL_REQUEST, RequestStatus.IDLE);
    }

    @Override
    public PagingList<PulpClip> getUserClips() {
        return userClips;
    }

    @Override
    public void clearUserClips() {
        userClips.reset();
        cancel(USER_REQUEST);
    }

    @Override
    public void refreshUserClips() {
        // Refresh asks for page 1 at the full page size; requestUserClips() instead continues from
        // the page and size the list reports as next.
        requestUserClips(1, userClips.getPageSize());
    }

    @Override
    public void requestUserClips() {
        requestUserClips(userClips.nextPage(), userClips.nextPageSize());
    }

    /**
     * A NotAuthenticatedException sets FAILED and no listener is told. A network error sets its
     * status through setNetworkError from the status code and is passed to every listener.
     */
    public void requestUserClips(final int page, final int pageSize){
        try {
            setStatus(USER_REQUEST, RequestStatus.IN_PROGRESS);

            PulpRequest request = commsContext.getPulpApi().getUserClips(page, pageSize, userClipsFilterMediaType, new PulpCallback<PalList<PulpClip>>() {
                @Override
                public void onComplete(final PalList<PulpClip> data) {

                    // The total is recorded before addData because the hasMore value below is
                    // worked out from it.
                    userClipsLastUpdatedTime = new Date();
                    userClipsTotal = data.getTotal();

                    // hasMore: page 1 counts from zero and ignores data already held; later pages
                    // add the size already held. Example: 24 held, page 2 brings 24, and a total
                    // of 60 gives 48 < 60, so more pages remain; a total of 48 gives false.
                    userClips.addData(data.getData(), (page == 1 ? 0 : userClips.getData().size()) + data.getData().size() < userClipsTotal, page, pageSize);

                    setStatus(USER_REQUEST, RequestStatus.COMPLETE);

                    //update favorite status
                    for (PulpClip clip : data.getData()) {
                        // Saved clips are the ones added through addUserClip, so each id is marked
                        // FAVORITE in the base class map without a separate check.
                        getFavoriteStatuses().put(clip.getPid(), FavoriteStatus.FAVORITE);
                    }

                    // Listeners are told after the status is COMPLETE, so isRequestingUserClips
                    // already reads false inside the callback.
                    for (ClipsControllerListener listener : getObservers()) {
                        listener.clipsControllerUserClipsReceived(userClips);
                    }

                }

                @Override
                public void onError(final PulpException e) {

                    setNetworkError(USER_REQUEST, e.getStatusCode());

                    for (ClipsControllerListener listener : getObservers()) {
                        listener.clipsControllerUserClipsError(e);
                    }
                }
            });

            setRequest(USER_REQUEST, new RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            setStatus(USER_REQUEST, RequestStatus.FAILED);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequestingUserClips() {
        return (getStatus(USER_REQUEST) == RequestStatus.IN_PROGRESS);
    }

    @Override
    public boolean hasFailedRequestingUserClips() {
        // NO_CONNECTION counts as a failure here as well; hadNetworkFailureRequestingUserClips
        // tells it apart from other failures.
        return (getStatus(USER_REQUEST) == RequestStatus.FAILED || getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingUserClips() {
        return (getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public PulpClipMediaType getUserClipsFilterMediaType() {
        return userClipsFilterMediaType;
    }

    @Override
    public void setUserClipsFilterMediaType(final PulpClipMediaType mediaType) {
        // Only stores the filter and notifies listeners; pages already held are kept, and the
        // filter applies from the next request.
        userClipsFilterMediaType = mediaType;

        for (ClipsControllerListener listener : getObservers()) {
            listener.clipsControllerUserClipsFilterUpdated(userClipsFilterMediaType);
        }
    }

    @Override
    public Date getUserClipsLastUpdatedTime() {
        return userClipsLastUpdatedTime;
    }

    @Override
    public PageableList<MusicRecommendedClip> getRecommendedClips() {
        return recommendedClips;
    }

    @Override
    public void clearRecommendedClips() {
        recommendedClips.reset();
        cancel(RECOMMENDED_REQUEST);
    }

    @Override
    public void refreshRecommendedClip() {
        // Refresh starts from a new, empty MusicNextOffsets, while requestRecommendedClips()
        // continues from the offsets the list saved after its last page.
        requestRecommendedClips(new MusicNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    @Override
    public void requestRecommendedClips() {
        requestRecommendedClips(recommendedClips.getNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    @Override
    public boolean hasRequestedRecommendedClips(){
        // True only while the last recommended load ended COMPLETE; a later load that is in
        // progress or has failed makes it false.
        return (getStatus(RECOMMENDED_REQUEST) == RequestStatus.COMPLETE);
    }

    /**
     * Recommended clips page by offsets instead of page numbers: the offsets sent are stored with
     * the page, and the reply's next offset becomes the start of the following request.
     */
    private void requestRecommendedClips(final MusicNextOffsets offsets, final int pageSize){
        try {
            setStatus(RECOMMENDED_REQUEST, RequestStatus.IN_PROGRESS);
            MusicRequest request = commsContext.getMusicApi().getRecommendedClips(offsets, pageSize, new MusicCallback<MusicList<MusicRecommendedClip>>() {
                @Override
                public void onComplete(final MusicList<MusicRecommendedClip> data) {

                    // Here the status is set before addData, the opposite order to the user load;
                    // both steps finish before listeners are told.
                    setStatus(RECOMMENDED_REQUEST, RequestStatus.COMPLETE);
                    recommendedClips.addData(data.getObjects(), data.hasMore(), offsets, data.getNextOffset());

                    for (ClipsControllerListener listener : getObservers()) {
                        listener.clipsControllerRecommendedClipsReceived(recommendedClips);
                    }
                }

                @Override
                public void onError(final MusicException e) {

                    setNetworkError(RECOMMENDED_REQUEST, e.getStatusCode());

                    for (ClipsControllerListener listener : getObservers()) {
                        listener.clipsControllerRecommendedClipsError(e);
                    }
                }
            });

            setRequest(RECOMMENDED_REQUEST, new RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            setStatus(RECOMMENDED_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingRecommendedClips() {
        return (getStatus(RECOMMENDED_REQUEST) == RequestStatus.IN_PROGRESS);
    }

    @Override
    public boolean hasFailedRequestingRecommendedClips(){
        return (getStatus(RECOMMENDED_REQUEST) == RequestStatus.FAILED
                || getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingRecommendedClips() {
        return (getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION);
    }


    // All clips

    @Override
    public PagingList<MusicClip> getAllClips() {
        return allClips;
    }

    @Override
    public void clearAllClips() {
        allClips.reset();
        cancel(ALL_REQUEST);
    }

    @Override
    public void requestAllClips() {

        // Page and size are read once and captured by the callback, so addData records the same
        // page and size that were requested.
        final int nextPage = allClips.nextPage();
        final int nextPageSize = allClips.nextPageSize();

        // A set genre becomes a one-item list and no genre is sent as null; latest is false, so
        // the shared request asks for all clips.
        requestLatestClips(ALL_REQUEST, nextPage, nextPageSize, allClipsFilterGenre != null ? Collections.singletonList(allClipsFilterGenre) : null, false, new MusicCallback<MusicPagingList<MusicClip>>() {
            @Override
            public void onComplete(MusicPagingList<MusicClip> data) {
                allClips.addData(data.getObjects(), data.hasMore(), nextPage, nextPageSize);

                for (ClipsControllerListener listener : getObservers()) {
                    listener.clipsControllerAllClipsReceived(allClips);
                }
            }

            @Override
            public void onError(final MusicException e) {

                // The shared wrapper has already recorded the network error before this runs, so
                // only listeners are notified.
                for (ClipsControllerListener listener : getObservers()) {
                    listener.clipsControllerAllClipsError(e);
                }
            }
        });

    }

    // Shared request for all and latest clips

    private void requestLatestClips(final String requestType,
                                    final int page,
                                    final int pageSize,
                                    final List<MusicGenre> genres,
                                    final boolean latest,
                                    final MusicCallback<MusicPagingList<MusicClip>> callback){
        // Shared loader for all and latest clips. It calls getAllClips with the latest flag and
        // wraps the caller's callback, so the status is COMPLETE, or the network error is
        // recorded, before the caller's own handler runs. Storing the request under requestType
        // lets clearAllClips and clearLatestClips each cancel their own load.
        try {
            setStatus(requestType, RequestStatus.IN_PROGRESS);
            MusicRequest request = commsContext.getMusicApi().getAllClips(page, pageSize, genres, latest, new MusicCallback<MusicPagingList<MusicClip>>() {
                @Override
                public void onComplete(MusicPagingList<MusicClip> data) {

                    setStatus(requestType, RequestStatus.COMPLETE);
                    callback.onComplete(data);
                }

                @Override
                public void onError(final MusicException e) {

                    setNetworkError(requestType, e.getStatusCode());
                    callback.onError(e);
                }
            });

            setRequest(requestType, new RequestHolder(request));

        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
            setStatus(requestType, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean hasRequestedAllClips() {
        return (getStatus(ALL_REQUEST) == RequestStatus.COMPLETE);
    }

    @Override
    public boolean isRequestingAllClips() {
        return (getStatus(ALL_REQUEST) == RequestStatus.IN_PROGRESS);
    }

    @Override
    public boolean hasFailedRequestingAllClips() {
        return (getStatus(ALL_REQUEST) == RequestStatus.FAILED
                    || getStatus(ALL_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingAllClips() {
        return (getStatus(ALL_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public MusicGenre getAllClipsFilterGenre() {
        return allClipsFilterGenre;
    }

    @Override
    public void setAllClipsFilterGenre(final MusicGenre genre) {
        allClipsFilterGenre = genre;

        for (ClipsControllerListener listener : getObservers()) {
            listener.clipsControllerAllClipsFilterUpdated(allClipsFilterGenre);
        }
    }

    // Latest clips

    @Override
    public PagingList<MusicClip> getLatestClips() {
        return latestClips;
    }

    @Override
    public void clearLatestClips() {
        latestClips.reset();
        cancel(LATEST_REQUEST);
    }

    @Override
    public void requestLatestClips(final List<MusicGenre> genres) {
        // Unlike all clips, the genres come from the caller on each request rather than from a
        // stored filter, and latest is true.
        final int nextPage = latestClips.nextPage();
        final int nextPageSize = latestClips.nextPageSize();

        requestLatestClips(LATEST_REQUEST, nextPage, nextPageSize, genres, true, new MusicCallback<MusicPagingList<MusicClip>>() {
            @Override
            public void onComplete(MusicPagingList<MusicClip> data) {
                latestClips.addData(data.getObjects(), data.hasMore(), nextPage, nextPageSize);
                for (ClipsControllerListener listener : getObservers()) {
                    listener.clipsControllerLatestClipsReceived(latestClips);
                }
            }

            @Override
            public void onError(final MusicException e) {

                for (ClipsControllerListener listener : getObservers()) {
                    listener.clipsControllerLatestClipsError(e);
                }
            }
        });
    }

    @Override
    public boolean hasRequestedLatestClips() {
        return (getStatus(LATEST_REQUEST) == RequestStatus.COMPLETE);
    }

    @Override
    public boolean isRequestingLatestClips() {
        return (getStatus(LATEST_REQUEST) == RequestStatus.IN_PROGRESS);
    }

    @Override
    public boolean hasFailedRequestingLatestClips() {
        return (getStatus(LATEST_REQUEST) == RequestStatus.FAILED
                || getStatus(LATEST_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingLatestClips() {
        return (getStatus(LATEST_REQUEST) == RequestStatus.NO_CONNECTION);
    }

    // FavoriteControllerBaseImp overrides

    @Override
    public void doAddToFavoriteRequest(final String clipId, final PulpCallback<Void> callback) {
        try {
            commsContext.getPulpApi().addUserClip(clipId, callback);
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didAddToFavorites(final String clipId) {
        // The total moves only when the clip would show under the current filter. Example: with
        // filter AUDIO, a clip found as "video" gives VIDEO, so the total stays. A clip found in
        // no list gives NONE and moves the total only when no filter is set.
        if(userClipsFilterMediaType == PulpClipMediaType.NONE || userClipsFilterMediaType == findClipType(clipId)){
            userClipsTotal++;
        }
        // Only the clip id is known here, not a PulpClip, so the saved list is invalidated and
        // cleared rather than added to.
        userClips.invalidateAndClear();
    }

    @Override
    public void doRemoveFromFavoriteRequest(final String clipId, final PulpCallback<Void> callback) {
        try {
            commsContext.getPulpApi().removeUserClip(clipId, callback);
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didRemoveFromFavorites(final String clipId) {
        // The type is looked up before the clip is removed below, because findClipType searches
        // the saved list first and would not find the clip afterwards.
        if(userClipsFilterMediaType == PulpClipMediaType.NONE || userClipsFilterMediaType == findClipType(clipId)){
            userClipsTotal--;
        }
        final PulpClip found = findUserClip(clipId);
        if(found != null){
            userClips.remove(found);
        }
    }

    /**
     * Searches saved, then recommended, then all clips and uses the first match; latest clips are
     * not searched, and a clip found nowhere gives NONE.
     */
    private PulpClipMediaType findClipType(final String clipId){
        PulpClipMediaType mt = PulpClipMediaType.NONE;

        final PulpClip pulpClip = findUserClip(clipId);
        if(pulpClip != null){
            mt = typeFromString(pulpClip.getMediaType());
        }else{
            final MusicRecommendedClip recommendedClip = findRecommendedClip(clipId);
            if(recommendedClip != null){
                mt = typeFromString(recommendedClip.getType());
            }else{
                final MusicClip clip = findAllClip(clipId);
                if(clip != null){
                    mt = typeFromString(clip.getType());
                }
            }
        }

        return mt;
    }

    /**
     * The match ignores case, so "Audio" and "AUDIO" both give AUDIO; any other text gives NONE.
     */
    private PulpClipMediaType typeFromString(String media){
        PulpClipMediaType mt = PulpClipMediaType.NONE;
        if(media.equalsIgnoreCase("audio")){
            mt = PulpClipMediaType.AUDIO;
        }else if(media.equalsIgnoreCase("video")){
            mt = PulpClipMediaType.VIDEO;
        }

        return mt;
    }

    /**
     * Linear scan by pid over the pages loaded so far, returning the first match or null; the two
     * finders below work the same way on their lists.
     */
    private PulpClip findUserClip(String clipId){
        for(PulpClip c : userClips.getData()){
            if(c.getPid().equals(clipId)){
                return c;
            }
        }
        return null;
    }

    private MusicRecommendedClip findRecommendedClip(String clipId){
        for(MusicRecommendedClip c : recommendedClips.getData()){
            if(c.getPid().equals(clipId)){
                return c;
            }
        }
        return null;
    }

    private MusicClip findAllClip(String clipId){
        for(MusicClip c : allClips.getData()){
            if(c.getPid().equals(clipId)){
                return c;
            }
        }
        return null;
    }


    @Override
    public void doIsFavoriteRequest(final String clipId) {

        try {
            // The answer goes back to the base class through isFavoriteRequestComplete or
            // isFavoriteRequestFailed; after a NotAuthenticatedException neither is called.
            commsContext.getPulpApi().hasFavouritedUserClip(clipId, new PulpCallback<PulpHasFavourited>() {
                @Override
                public void onComplete(PulpHasFavourited data) {
                    isFavoriteRequestComplete(clipId, data.isMatch());
                }

                @Override
                public void onError(PulpException e) {
                    isFavoriteRequestFailed(clipId, e);
                }
            });
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getUserClipsTotal() {
        // Server total from the last saved-clip page, adjusted by each favorite add or remove that
        // matches the filter.
        return userClipsTotal;
    }
}
