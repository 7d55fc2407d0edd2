/*
 * Serves four kinds of track data from remote APIs, each in its own request slot: the user's
 * favourited tracks (page-numbered), recommended tracks (offset-paged), played messages for one
 * chosen day, hour and set of stations, and the latest played messages across stations. Each
 * request method marks its slot IN_PROGRESS, calls an API with an anonymous callback, and
 * registers the returned handle under the same key that cancel takes. The callback stores and
 * merges the results, marks the slot COMPLETE or records a network error, then notifies every
 * observer. The find-a-track date, time and stations must be set, by resetFindATrackDefaults or
 * the setters, before availableTimes or requestPlayedMessages read them. clear rebuilds all state
 * and returns every slot to IDLE.
 */
package uk.co.quarator.music.engine.tracks;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.R;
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
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismCallback;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.PrismRequest;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.PulpRequest;
import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpHasFavourited;
import uk.co.quarator.pulp.model.PulpTrack;

public class TracksControllerImp extends FavoriteControllerBaseImp<TracksControllerListener> implements TracksController {

    /**
     * Keys for the four request slots; each is passed to setStatus, getStatus, setRequest,
     * setNetworkError and cancel, so the base class keeps one status and one pending request per
     * feature.
     */
    private static final String USER_REQUEST = "USER_REQUEST";
    private static final String RECOMMENDED_REQUEST = "RECOMMENDED_REQUEST";
    private static final String LATEST_REQUEST = "LATEST_REQUEST";
    private static final String FIND_REQUEST = "FIND_REQUEST";

    /**
     * Sent as the limit on the latest played-messages call and applied again after the per-station
     * lists are merged, so observers never get more than this many.
     */
    private static final int LATEST_TRACK_COUNT = 12;
    private static final int PAGE_SIZE = 24;
    private static final int RECOMMENDED_PAGE_SIZE = 24;


    private final CommsContext commsContext;

    /**
     * Pages of favourited tracks. clear replaces it, while clearUserTracks only resets it.
     */
    PagingList<PulpTrack> userTracks = new PagingList<PulpTrack>(PAGE_SIZE);
    /**
     * Total taken from the last user-tracks response, then moved by one locally on each favourite
     * add or remove.
     */
    int userTracksTotal;

    RecommendationsList<MusicRecommendedTrack> recommendedTracks = new RecommendationsList<MusicRecommendedTrack>();

    private FindATrackDate findATrackDate;
    FindATrackTime findATrackTime;
    /**
     * Hour selection of the last played-messages request that succeeded; onError restores it so
     * the selection matches the results on screen.
     */
    FindATrackTime lastSuccessfulFindATrackTime;
    private List<MusicStation> findATrackStations;
    List<PrismPlayedMessage> findATrackMessages;
    List<PrismPlayedMessage> latestTrackMessages;

    /**
     * Calls initialise so every status query reads IDLE, and so false, before any request is made.
     */
    public TracksControllerImp(CommsContext commsContext, Context contextForLocale) {
        super(contextForLocale);
        this.commsContext = commsContext;
        initialise();
    }

    @Override
    public void clear() {
        super.clear();
        // New lists are built rather than reset, and initialise runs last so all four slots end
        // IDLE after super.clear().
        userTracks = new PagingList<PulpTrack>(PAGE_SIZE);
        recommendedTracks = new RecommendationsList<MusicRecommendedTrack>();
        findATrackDate = null;
        findATrackTime = null;
        lastSuccessfulFindATrackTime = null;
        findATrackStations = null;
        findATrackMessages = null;
        latestTrackMessages = null;
        userTracksTotal = 0;
        initialise();
    }

    private void initialise() {
        setStatus(USER_REQUEST, RequestStatus.IDLE);
        setStatus(RECOMMENDED_REQUEST, RequestStatus.IDLE);
        setStatus(LATEST_REQUEST, RequestStatus.IDLE);
        setStatus(FIND_REQUEST, RequestStatus.IDLE);
    }

    // User Tracks

    @Override
    public PagingList<PulpTrack> getUserTracks() {
        return userTracks;
    }

    @Override
    public void clearUserTracks() {
        // Resets the loaded pages, then cancels the USER_REQUEST slot.
        userTracks.reset();
        this.cancel(USER_REQUEST);
    }

    @Override
    public void requestUserTracks() {

        try {
            // Set first so isRequestingUserTracks reads true while the call is pending.
            setStatus(USER_REQUEST, RequestStatus.IN_PROGRESS);

            // Captured as final locals so the callback merges the response as the page that was
            // asked for.
            final int page = userTracks.nextPage();
            final int pageSize = userTracks.nextPageSize();

            PulpRequest request = commsContext.getPulpApi().getUserTracks(page, pageSize, new PulpCallback<PalList<PulpTrack>>() {
                @Override
                public void onComplete(PalList<PulpTrack> list) {

                    // The server total is stored before filtering, so tracks dropped below still
                    // count toward it.
                    userTracksTotal = list.getTotal();

                    setStatus(USER_REQUEST, RequestStatus.COMPLETE);

                    List<PulpTrack> approvedList = new ArrayList<PulpTrack>();

                    // Tracks with a null id are skipped; each kept track is marked FAVORITE in the
                    // shared favourite-status map, since these are the user's favourites.
                    for (PulpTrack track : list.getData()) {
                        if (track.getId() != null) {
                            approvedList.add(track);
                            getFavoriteStatuses().put(track.getId(), FavoriteStatus.FAVORITE);
                        }
                    }

                    // The has-more flag is already-loaded count plus this response's raw size,
                    // compared with the total; for page 1 the loaded count is taken as 0. Example:
                    // total 50, 24 already loaded, page 2 returns 24, so 48 < 50 and more remain;
                    // page 3 returns 2, so 50 < 50 is false. The raw size is used, so skipped
                    // null-id tracks still count.
                    userTracks.addData(approvedList, (page == 1 ? 0 : userTracks.getData().size()) + list.getData().size() < userTracksTotal, page, pageSize);
                    for (TracksControllerListener listener : getObservers())
                        listener.tracksControllerUserTracksReceived(userTracks);
                }

                @Override
                public void onError(PulpException exception) {
                    // The slot's status is set from the HTTP status code before observers hear of
                    // the error.
                    setNetworkError(USER_REQUEST, exception.getStatusCode());
                    for (TracksControllerListener listener : getObservers())
                        listener.tracksControllerUserTracksError(exception);
                }
            });
            setRequest(USER_REQUEST, new RequestHolder(request));
        } catch (NotAuthenticatedException exception) {
            exception.printStackTrace();
            setStatus(USER_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingUserTracks() {
        return getStatus(USER_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingUserTracks() {
        // Covers both failure states; hadNetworkFailureRequestingUserTracks separates out
        // NO_CONNECTION.
        return getStatus(USER_REQUEST) == RequestStatus.FAILED || getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingUserTracks() {
        return getStatus(USER_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public int getUserTracksTotal() {
        return userTracksTotal;
    }

    // Recommended Tracks

    @Override
    public PageableList<MusicRecommendedTrack> getRecommendedTracks() {
        return recommendedTracks;
    }

    @Override
    public boolean hasRequestedRecommendedTracks() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.COMPLETE;
    }

    @Override
    public void clearRecommendedTracks() {
        recommendedTracks.reset();
        this.cancel(RECOMMENDED_REQUEST);
    }

    @Override
    public void refreshRecommendedTracks() {
        // Empty offsets start the recommendations from the beginning; requestRecommendedTracks
        // instead continues from the offsets the list last stored.
        requestRecommendedTracks(new MusicNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    @Override
    public void requestRecommendedTracks() {
        requestRecommendedTracks(recommendedTracks.getNextOffsets(), RECOMMENDED_PAGE_SIZE);
    }

    /**
     * offsets is final so the callback can pass the offsets this page was fetched with to addData,
     * together with the next offsets from the response.
     */
    private void requestRecommendedTracks(final MusicNextOffsets offsets, int pageSize) {

        try {
            setStatus(RECOMMENDED_REQUEST, RequestStatus.IN_PROGRESS);

            MusicRequest request = commsContext.getMusicApi().getRecommendedTracks(offsets, pageSize, new MusicCallback<MusicList<MusicRecommendedTrack>>() {
                @Override
                public void onComplete(MusicList<MusicRecommendedTrack> list) {
                    setStatus(RECOMMENDED_REQUEST, RequestStatus.COMPLETE);
                    recommendedTracks.addData(list.getObjects(), list.hasMore(), offsets, list.getNextOffset());
                    for (TracksControllerListener listener : getObservers())
                        listener.tracksControllerRecommendedTracksReceived(recommendedTracks);
                }

                @Override
                public void onError(MusicException exception) {
                    setNetworkError(RECOMMENDED_REQUEST, exception.getStatusCode());
                    for (TracksControllerListener listener : getObservers())
                        listener.tracksControllerRecommendedTracksError(exception);
                }
            });
            setRequest(RECOMMENDED_REQUEST, new RequestHolder(request));
        } catch (NotAuthenticatedException exception) {
            exception.printStackTrace();
            setStatus(RECOMMENDED_REQUEST, RequestStatus.FAILED);
        }
    }

    @Override
    public boolean isRequestingRecommendedTracks() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingRecommendedTracks() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.FAILED || getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingRecommendedTracks() {
        return getStatus(RECOMMENDED_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    // Favorites

    @Override
    public void doAddToFavoriteRequest(String identifier, PulpCallback<Void> callback) {
        // If not authenticated, only the stack trace is printed and the callback is never invoked.
        try {
            commsContext.getPulpApi().addUserTrack(identifier, callback);
        } catch (NotAuthenticatedException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void didAddToFavorites(String identifier) {
        // The added track is not inserted locally; the loaded pages are invalidated so the list
        // can be reloaded in server order.
        userTracksTotal++;
        userTracks.invalidateAndClear();
    }

    @Override
    public void doRemoveFromFavoriteRequest(String identifier, PulpCallback<Void> callback) {
        try {
            commsContext.getPulpApi().removeUserTrack(identifier, callback);
        } catch (NotAuthenticatedException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void didRemoveFromFavorites(String identifier) {
        // The total always drops by one, but a loaded copy is removed only if the track is among
        // the pages fetched so far.
        userTracksTotal--;
        PulpTrack track = findUserTrack(identifier);
        if (track != null) {
            userTracks.remove(track);
        }
    }

    private PulpTrack findUserTrack(String identifier) {
        // Linear search by id; loaded ids are non-null because requestUserTracks drops tracks
        // without one.
        for (PulpTrack track : userTracks.getData())
            if (track.getId().equals(identifier)) {
                return track;
            }
        return null;
    }

    @Override
    public void doIsFavoriteRequest(final String identifier) {
        try {
            // The server's match flag, or the failure, is handed to the base class helpers, which
            // settle the favourite status for this identifier.
            commsContext.getPulpApi().hasFavouritedUserTrack(identifier, new PulpCallback<PulpHasFavourited>() {
                @Override
                public void onComplete(PulpHasFavourited hasFavourited) {
                    isFavoriteRequestComplete(identifier, hasFavourited.isMatch());
                }

                @Override
                public void onError(PulpException exception) {
                    isFavoriteRequestFailed(identifier, exception);
                }
            });
        } catch (NotAuthenticatedException exception) {
            exception.printStackTrace();
        }
    }

    // Find A Track

    @Override
    public void resetFindATrackDefaults() {
        // Defaults to today and the current hour as the "now" slot; stations are cleared, so they
        // must be chosen before requestPlayedMessages.
        Calendar calendar = Calendar.getInstance();
        findATrackDate = new FindATrackDate(R.string.today, 0);
        findATrackTime = new FindATrackTime(R.string.now, calendar.get(Calendar.HOUR_OF_DAY), false);
        findATrackStations = null;
    }

    @Override
    public List<FindATrackDate> availableDates(Context contextForLocale) {
        // Builds seven entries whose index is the number of days ago, stepping the calendar back
        // one day for each entry after the first. If today is a Wednesday, the list reads Today,
        // Yesterday, then Monday, Sunday, Saturday, Friday, Thursday as localized weekday names.
        Calendar calendar = Calendar.getInstance();
        List<FindATrackDate> result = new ArrayList<FindATrackDate>();

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", contextForLocale.getResources().getConfiguration().locale);

        for (int i = 0; i < 7; i++) {

            if (i > 0) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

            result.add(i == 0 ? new FindATrackDate(R.string.today, i) : i == 1 ? new FindATrackDate(R.string.yesterday, i) : new FindATrackDate(dayFormat.format(calendar.getTime()), i));
        }

        return result;
    }

    @Override
    public List<FindATrackTime> availableTimes(Context contextForLocale) {
        // Reads findATrackDate, so a date must be selected first.
        Calendar calendar = Calendar.getInstance();
        List<FindATrackTime> result = new ArrayList<FindATrackTime>();

        SimpleDateFormat hourFormat = new SimpleDateFormat("h", contextForLocale.getResources().getConfiguration().locale);
        SimpleDateFormat hourAndAmpmFormat = new SimpleDateFormat("h a", contextForLocale.getResources().getConfiguration().locale);

        boolean isToday = findATrackDate.getDaysAgo() == 0;
        // For today only completed hours are listed; any earlier day gets all 24.
        int todayHours = isToday ? calendar.get(Calendar.HOUR_OF_DAY) : 24;

        // Only the hour is reset, and minutes are left as they were; the "h" patterns show hours
        // alone, so labels are unaffected.
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        for (int i = 0; i < todayHours; i++) {
            Date startDate = calendar.getTime();
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            Date endDate = calendar.getTime();
            // Each label joins the slot's start hour with its end hour and marker. In an English
            // locale the first slot reads "12 - 1 AM", and its accessibility name becomes "12 to 1
            // AM".
            String prettyName = hourFormat.format(startDate) + " - " + hourAndAmpmFormat.format(endDate);
            String accessibilityName = prettyName.toUpperCase().replace("-", "to");
            result.add(new FindATrackTime(prettyName, i, accessibilityName, true));
        }

        // Today ends with a "now" slot for the unfinished current hour. Example: at 14:35, slots 0
        // to 13 are listed and "now" carries hour 14, flagged false where the hour ranges are
        // true.
        if (isToday) {
            result.add(new FindATrackTime(R.string.now, todayHours, false));
        }

        return result;
    }

    @Override
    public void setFindATrackDate(FindATrackDate date, Context contextForLocale) {

        // Needs findATrackTime already set, and adjusts it to fit the new date.
        findATrackDate = date;
        Calendar calendar = Calendar.getInstance();
        int todayHours = calendar.get(Calendar.HOUR_OF_DAY);

        // On today, an hour that is current or later is not complete yet, so the selection snaps
        // to "now".
        if (findATrackDate.getDaysAgo() == 0 && findATrackTime.getHour() >= todayHours) {
            findATrackTime = new FindATrackTime(R.string.now, todayHours, false);
        } else if (findATrackTime.getHour() == todayHours) {
            SimpleDateFormat hourFormat = new SimpleDateFormat("h", contextForLocale.getResources().getConfiguration().locale);
            SimpleDateFormat hourAndAmpmFormat = new SimpleDateFormat("h a", contextForLocale.getResources().getConfiguration().locale);
            Date startDate = calendar.getTime();
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            Date endDate = calendar.getTime();
            findATrackTime = new FindATrackTime(hourFormat.format(startDate) + " - " + hourAndAmpmFormat.format(endDate), todayHours, true);
        }

        for (TracksControllerListener observer : getObservers())
            observer.tracksControllerFindATrackDateSelected(date);
    }

    @Override
    public FindATrackDate getFindATrackDate() {
        return findATrackDate;
    }

    @Override
    public void setFindATrackTime(FindATrackTime time) {
        // Also called from the played-messages error path to restore the last successful hour,
        // which notifies observers the same way.
        findATrackTime = time;
        for (TracksControllerListener observer : getObservers())
            observer.tracksControllerFindATrackTimeSelected(time);
    }

    @Override
    public FindATrackTime getFindATrackTime() {
        return findATrackTime;
    }

    @Override
    public void setFindATrackStations(List<MusicStation> stations) {
        // requestPlayedMessages iterates this list, so it must be non-null before a request.
        findATrackStations = stations;
        for (TracksControllerListener observer : getObservers())
            observer.tracksControllerFindATrackStationSelected(stations);
    }

    @Override
    public List<MusicStation> getFindATrackStations() {
        return findATrackStations;
    }

    @Override
    public List<PrismPlayedMessage> getPlayedMessages() {
        return findATrackMessages;
    }

    @Override
    public void clearPlayedMessages() {
        // Cancels any pending find request, then notifies observers with null so they clear their
        // results.
        cancel(FIND_REQUEST);
        findATrackMessages = null;
        for (TracksControllerListener observer : getObservers())
            observer.tracksControllerPlayedMessagesReceived(findATrackMessages);
    }

    @Override
    public void requestPlayedMessages() {

        // Cancelling first keeps at most one find request pending in the slot.
        cancel(FIND_REQUEST);

        setStatus(FIND_REQUEST, RequestStatus.IN_PROGRESS);

        List<String> serviceIds = new ArrayList<String>();
        for (MusicStation station : findATrackStations) {
            serviceIds.add(station.getId());
        }

        Calendar calendar = Calendar.getInstance();
        // Moves back daysAgo days, then pins the chosen hour with minutes and seconds zeroed.
        // Example: two days ago at hour 9 gives a window from 09:00:00 to 10:00:00 that day.
        // todayHours is read before the hour is overwritten.
        calendar.add(Calendar.DAY_OF_YEAR, -findATrackDate.getDaysAgo());
        int todayHours = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.HOUR_OF_DAY, findATrackTime.getHour());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date fromDate = calendar.getTime();
        Date toDate = null;
        final boolean now;

        // The current hour of today runs up to this moment; any other slot covers a full hour
        if (findATrackTime.getHour() == todayHours && findATrackDate.getDaysAgo() == 0) {
            // For the current hour the window ends at this moment, and now selects newest-first
            // sorting.
            toDate = new Date();
            now = true;
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            toDate = calendar.getTime();
            now = false;
        }

        // No count limit is given here; the time window bounds the results instead.
        PrismRequest request = commsContext.getPrismApi().getPlayedMessages(serviceIds, fromDate, toDate, null, new PrismCallback<Map<String, List<PrismPlayedMessage>>>() {
            @Override
            public void onComplete(Map<String, List<PrismPlayedMessage>> prismPlayedMessageListMap) {

                // Remembers the selected time so a later failed request can revert the selection
                // to it.
                lastSuccessfulFindATrackTime = findATrackTime;

                setStatus(FIND_REQUEST, RequestStatus.COMPLETE);

                findATrackMessages = new ArrayList<PrismPlayedMessage>();
                // Messages from every station are merged into one list; the map's key order does
                // not matter because the list is sorted next.
                for (String serviceId : prismPlayedMessageListMap.keySet()) {
                    findATrackMessages.addAll(prismPlayedMessageListMap.get(serviceId));
                }

                // Newest first for the current hour, otherwise oldest first
                Collections.sort(findATrackMessages, new Comparator<PrismPlayedMessage>() {
                    @Override
                    public int compare(PrismPlayedMessage lhs, PrismPlayedMessage rhs) {
                        return now ? rhs.getStartTime().compareTo(lhs.getStartTime()) : lhs.getStartTime().compareTo(rhs.getStartTime());
                    }
                });

                for (TracksControllerListener observer : getObservers())
                    observer.tracksControllerPlayedMessagesReceived(findATrackMessages);
            }

            @Override
            public void onError(PrismException exception) {
                setNetworkError(FIND_REQUEST, exception.getStatusCode());
                for (TracksControllerListener observer : getObservers())
                    observer.tracksControllerPlayedMessagesError(exception);
                // If no request has succeeded yet, the failed selection is left in place.
                if (lastSuccessfulFindATrackTime != null)
                    setFindATrackTime(lastSuccessfulFindATrackTime);
            }
        });

        setRequest(FIND_REQUEST, new RequestHolder(request));
    }

    @Override
    public boolean isRequestingPlayedMessages() {
        return getStatus(FIND_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingPlayedMessages() {
        return getStatus(FIND_REQUEST) == RequestStatus.FAILED || getStatus(FIND_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingPlayedMessages() {
        return getStatus(FIND_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    // Latest Tracks

    @Override
    public List<PrismPlayedMessage> getLatestPlayedMessages() {
        return latestTrackMessages;
    }

    @Override
    public void clearLatestPlayedMessages() {
        latestTrackMessages = null;
        this.cancel(LATEST_REQUEST);
    }

    @Override
    public void requestLatestPlayedMessages(List<String> serviceIds) {
        // Unlike requestPlayedMessages, no earlier request is cancelled first, and no time window
        // is sent: only the station ids and the count limit.
        setStatus(LATEST_REQUEST, RequestStatus.IN_PROGRESS);
        PrismRequest request = commsContext.getPrismApi().getPlayedMessages(serviceIds, null, null, LATEST_TRACK_COUNT, new PrismCallback<Map<String, List<PrismPlayedMessage>>>() {
            @Override
            public void onComplete(Map<String, List<PrismPlayedMessage>> prismPlayedMessageListMap) {
                setStatus(LATEST_REQUEST, RequestStatus.COMPLETE);
                latestTrackMessages = new ArrayList<PrismPlayedMessage>();
                for (String serviceId : prismPlayedMessageListMap.keySet()) {
                    latestTrackMessages.addAll(prismPlayedMessageListMap.get(serviceId));
                }
                // Merged newest first before truncating, so the kept entries are the most recent
                // across all stations. Example: three stations with 12 messages each give 36, and
                // only the newest 12 remain.
                Collections.sort(latestTrackMessages, new Comparator<PrismPlayedMessage>() {
                    @Override
                    public int compare(PrismPlayedMessage lhs, PrismPlayedMessage rhs) {
                        return rhs.getStartTime().compareTo(lhs.getStartTime());
                    }
                });
                // Copied into a new list so the stored value does not depend on a subList view of
                // the larger merged list; fewer than 12 messages are kept as they are.
                latestTrackMessages = new ArrayList<PrismPlayedMessage>(latestTrackMessages.subList(0, Math.min(latestTrackMessages.size(), LATEST_TRACK_COUNT)));
                for (TracksControllerListener observer : getObservers())
                    observer.tracksControllerLatestPlayedMessagesReceived(latestTrackMessages);
            }

            @Override
            public void onError(PrismException exception) {
                setNetworkError(LATEST_REQUEST, exception.getStatusCode());
                for (TracksControllerListener observer : getObservers())
                    observer.tracksControllerLatestPlayedMessagesError(exception);
            }
        });
        setRequest(LATEST_REQUEST, new RequestHolder(request));
    }

    @Override
    public boolean hasRequestedLatestPlayedMessages() {
        // True only while the slot is COMPLETE; a new request or a failure changes this.
        return getStatus(LATEST_REQUEST) == RequestStatus.COMPLETE;
    }

    @Override
    public boolean isRequestingLatestPlayedMessages() {
        return getStatus(LATEST_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingLatestPlayedMessages() {
        return getStatus(LATEST_REQUEST) == RequestStatus.FAILED || getStatus(LATEST_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public boolean hadNetworkFailureRequestingLatestPlayedMessgaes() {
        // NO_CONNECTION alone, whereas hasFailedRequestingLatestPlayedMessages also counts FAILED.
        return getStatus(LATEST_REQUEST) == RequestStatus.NO_CONNECTION;
    }


}
