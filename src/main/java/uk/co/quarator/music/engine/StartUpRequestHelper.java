/*
 * Gathers four pieces of start-up data: followed stations and followed genres from a
 * ColdStartController, and available stations and genres from their providers. attach() registers
 * the internal observers and request() starts any fetch whose data is missing. Each callback leads
 * to dataReceived or onError, and a failed fetch still counts when earlier data for it is held.
 * The listener gets startUpComplete with station ids and resolved genre objects, or startUpFailed.
 * attach() has to run before the fetches finish or their callbacks go unseen, and detach()
 * unregisters the observers.
 */
package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.music.engine.providers.GenresProvider;
import uk.co.quarator.music.engine.providers.GenresProviderListener;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.engine.providers.StationsProviderListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.pulp.PulpException;

public class StartUpRequestHelper {
    final StationsProvider stationsProvider;
    final GenresProvider genresProvider;
    final ColdStartController coldStartController;

    public void setListener(final StartUpListener listener) {
        this.listener = listener;
    }

    public static interface StartUpListener {
        void startUpComplete( @NonNull List<String> followedStations,
                               @NonNull List<MusicGenre> followedGenres);
        void startUpFailed();
    }

    private StartUpListener listener;

    private StationsProviderListener stationsProviderListener = new StationsProviderListener() {
        @Override
        public void availableStationsReceived() {
            dataReceived();
        }

        @Override
        public void availableStationsError(@NonNull final MusicException exception) {
            // An error is tolerated when stations from an earlier load are still held;
            // dataReceived then reports only if the other three sources are ready too.
            if (stationsProvider.coldStartStations() != null){
                dataReceived();
            } else {
                onError();
            }
        }
    };

    private GenresProviderListener genresProviderListener = new GenresProviderListener() {
        @Override
        public void availableGenresReceived(@NonNull final List<MusicGenre> genres) {
            dataReceived();
        }

        @Override
        public void availableGenresError(@NonNull final MusicException exception) {
            if (genresProvider.availableGenres() != null){
                dataReceived();
            } else {
                onError();
            }
        }
    };
    /**
     * Only the four followed-stations and followed-genres callbacks are overridden here.
     */
    @NonNull private ColdStartControllerListener coldStartControllerListener = new DefaultColdStartControllerListener() {

        @Override
        public void followedStationsReceived(@NonNull final List<String> stationIds) {
            dataReceived();
        }

        @Override
        public void followedStationsError(@NonNull final PulpException exception) {
            if (coldStartController.cachedFollowedStations() != null){
                dataReceived();
            } else {
                onError();
            }
        }

        @Override
        public void followedGenresReceived(@NonNull final List<String> genreIds) {
            dataReceived();
        }

        @Override
        public void followedGenresError(@NonNull final PulpException exception) {
            if (coldStartController.cachedFollowedGenres() != null){
                dataReceived();
            } else {
                onError();
            }
        }
    };


    public StartUpRequestHelper(
            @NonNull StationsProvider stationsProvider,
            @NonNull GenresProvider genresProvider,
            @NonNull final ColdStartController coldStartController) {

        this.stationsProvider = stationsProvider;
        this.genresProvider = genresProvider;
        this.coldStartController = coldStartController;
    }

    public boolean hasData() {
        // Each source needs both an attempted request and non-null data; a fetch that failed but
        // left cached data still passes.
        return (stationsProvider.hasAttemptedRequestingStations() &&
                (stationsProvider.coldStartStations() != null)) &&
                (genresProvider.hasAttemptedRequestingGenres() && (genresProvider.availableGenres() != null)) &&
                (coldStartController.hasAttemptedRequestingFollowedStations() && (coldStartController.cachedFollowedStations() != null)) &&
                (coldStartController.hasAttemptedRequestingFollowedGenres() && (coldStartController.cachedFollowedGenres() != null));
    }

    public boolean isRequesting() {
        return (stationsProvider.isRequestingAvailableStations() ||
                genresProvider.isRequestingAvailableGenres() ||
                coldStartController.isRequestingFollowedStations() ||
                coldStartController.isRequestingFollowedGenres());
    }

    public boolean hasFailed() {
        // True when any source failed with no fallback data; a failure covered by cached data does
        // not count.
        return ((stationsProvider.hasFailedRequestingAvailableStations() && stationsProvider.coldStartStations() == null) ||
                (genresProvider.hasFailedRequestingAvailableGenres() && genresProvider.availableGenres() == null) ||
                (coldStartController.hasFailedRequestingFollowedGenres() && coldStartController.cachedFollowedGenres() == null) ||
                (coldStartController.hasFailedRequestingFollowedStations() && coldStartController.cachedFollowedStations() == null));
    }

    public boolean hadNetworkError() {
        // Unlike hasFailed, this counts any network failure, even one that cached data covers.
        return (stationsProvider.hadNetworkFailureRequestingAvailableStations() ||
                genresProvider.hadNetworkFailureRequestingAvailableGenres() ||
                coldStartController.hadNetworkFailureRequestingFollowedGenres() ||
                coldStartController.hadNetworkFailureRequestingFollowedStations());
    }

    public void request() {
        // A fetch starts only if its data is missing and it is not already running, so repeated
        // calls send no duplicate requests. Followed data is checked against the fresh lists, not
        // the cache, so cached followed data alone still lets a request start.
        if (coldStartController.followedStations().isEmpty() && !coldStartController.isRequestingFollowedStations()) {
            coldStartController.requestFollowedStations();
        }
        if (coldStartController.followedGenres().isEmpty() && !coldStartController.isRequestingFollowedGenres()) {
            coldStartController.requestFollowedGenres();
        }
        if (!stationsProvider.hasStations() && !stationsProvider.isRequestingAvailableStations()) {
            stationsProvider.requestAvailableStations();
        }
        if (genresProvider.availableGenres() == null && !genresProvider.isRequestingAvailableGenres()) {
            genresProvider.requestAvailableGenres();
        }
    }

    public void detach() {
        stationsProvider.removeObserver(stationsProviderListener);
        genresProvider.removeObserver(genresProviderListener);
        coldStartController.removeObserver(coldStartControllerListener);
    }

    public void attach() {
        stationsProvider.addObserver(stationsProviderListener);
        genresProvider.addObserver(genresProviderListener);
        coldStartController.addObserver(coldStartControllerListener);
    }

    final void dataReceived() {
        // Does nothing while the listener is null or a source is missing. It runs on every
        // qualifying callback, not only the first.
        if (hasData() && listener != null) {
            listener.startUpComplete(getStationIds(), getGenres());
        }
    }

    @NonNull
    public List<String> getStationIds() {
        return getStationIds(coldStartController);
    }

    @NonNull
    public List<MusicGenre> getGenres() {
        return getGenres(coldStartController, genresProvider);
    }

    public static List<String> getStationIds(ColdStartController coldStartController) {
        // Prefers the freshly fetched followed stations and falls back on the cached list when
        // that is empty.
        return coldStartController.followedStations().isEmpty() ?
                coldStartController.cachedFollowedStations() :
                coldStartController.followedStations();
    }

    public static List<MusicGenre> getGenres(ColdStartController coldStartController, GenresProvider genresProvider) {
        // Same preference as getStationIds, then the chosen ids are resolved to genre objects.
        return coldStartController.followedGenres().isEmpty() ?
                getGenres(genresProvider, coldStartController.cachedFollowedGenres()) :
                getGenres(genresProvider, coldStartController.followedGenres());
    }

    /**
     * Needs non-null genres and ids. With available genres A, B, C (pips ids p1, p2, p3) and ids
     * [p3, p1, p9], the result is [A, C]: it keeps the available order and drops unknown ids.
     */
    public static List<MusicGenre> getGenres(GenresProvider genresProvider,List<String> ids) {
        List<MusicGenre> list = new ArrayList<>();
        List<MusicGenre> availableGenres = genresProvider.availableGenres();
        for (MusicGenre genre : availableGenres) {
            if (ids.contains(genre.getPipsId())){
                list.add(genre);
            }
        }
        return list;
    }

    final void onError() {
        // Runs for each error that has no fallback data, so several failed sources lead to several
        // startUpFailed calls.
        if (listener != null) {
            listener.startUpFailed();
        }
    }

}
