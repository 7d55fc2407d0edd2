/*
 * Tracks, per item id, whether the user has favorited it and whether an add or remove is in
 * flight, and reports each change to the observers. Subclasses make the network calls through the
 * abstract do* methods and get after-success hooks through the did* methods. Add and remove
 * results come back through the PulpCallback passed in, and status checks come back through
 * isFavoriteRequestComplete and isFavoriteRequestFailed. A success or failure may first set a
 * short-lived status such as FAVORITED or FAILED_ADDING, which a runnable on the Handler replaces
 * with a steady status two seconds later.
 */
package uk.co.quarator.music.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;

public abstract class FavoriteControllerBaseImp<T extends FavoriteControllerListener> extends ControllerBaseImp<T>
        implements FavoriteControllerBase<T> {
    private static final int DELAY = 2000;

    /**
     * Holds an id only while its add request is in flight; isAddingToFavorites tests only whether
     * the key is present.
     */
    @NonNull
    Map<String, RequestStatus> addUserFavoriteStatuses = new HashMap<>();

    @NonNull
    public Map<String, FavoriteStatus> getFavoriteStatuses() {
        return favoriteStatuses;
    }

    @NonNull
    Map<String, RequestStatus> removeUserFavoriteStatuses = new HashMap<>();
    @NonNull
    Map<String, FavoriteStatus> favoriteStatuses = new HashMap<>();
    /**
     * Built on the main looper, so the delayed UpdateStateRunnable instances run on the main
     * thread.
     */
    final Handler updatedHandler = new Handler(Looper.getMainLooper());

    public FavoriteControllerBaseImp(@NonNull Context context) {
        super(context);
    }

    @Override
    public void clear() {
        super.clear();
        // Cancels every delayed status update queued before the reset.
        updatedHandler.removeCallbacksAndMessages(null);
        // New maps are assigned rather than cleared, so a map handed out earlier by
        // getFavoriteStatuses keeps its old entries.
        addUserFavoriteStatuses = new HashMap<>();
        removeUserFavoriteStatuses = new HashMap<>();
        favoriteStatuses = new HashMap<>();
    }


    @Override
    public void addToFavorites(@NonNull final String id) {
        // The id is marked before listeners are told, so a listener that calls isAddingToFavorites
        // from startedAddingToFavorites already sees true.
        addUserFavoriteStatuses.put(id, RequestStatus.IN_PROGRESS);
        for (T listener : getObservers()) {
            listener.startedAddingToFavorites(id);
        }

        doAddToFavoriteRequest(id, new PulpCallback<Void>() {

            @Override
            public void onComplete(final Void result) {

                // For id x: status becomes FAVORITED, x leaves the in-flight map, the subclass
                // hook runs and observers get userFavoriteAdded. 2000 ms later x becomes FAVORITE
                // and updatedFavoriteStatus(x, FAVORITE) is sent, unless x's status has since left
                // the short-lived set.
                favoriteStatuses.put(id, FavoriteStatus.FAVORITED);
                addUserFavoriteStatuses.remove(id);
                didAddToFavorites(id);

                for (T listener : getObservers()) {
                    listener.userFavoriteAdded(id);
                }

                updatedHandler.postDelayed(new UpdateStateRunnable(FavoriteControllerBaseImp.this, id, FavoriteStatus.FAVORITE), DELAY);
            }

            @Override
            public void onError(final PulpException e) {
                // A 304 Not Modified reply takes the same path as success; getStatusCode can be
                // null, so it is checked before the comparison unboxes it.
                if (e.getStatusCode() != null && e.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    onComplete(null);
                } else {
                    addUserFavoriteStatuses.remove(id);
                    // FAILED_ADDING shows for DELAY ms before the runnable sets NOT_FAVORITE;
                    // observers hear errorAddingFavorite now and updatedFavoriteStatus only then.
                    favoriteStatuses.put(id, FavoriteStatus.FAILED_ADDING);

                    updatedHandler.postDelayed(new UpdateStateRunnable(FavoriteControllerBaseImp.this, id, FavoriteStatus.NOT_FAVORITE), DELAY);

                    for (T listener : getObservers()) {
                        listener.errorAddingFavorite(id, e);
                    }
                }
            }
        });
    }

    @Override
    public boolean isAddingToFavorites(@NonNull final String id) {
        return addUserFavoriteStatuses.containsKey(id);
    }

    @Override
    public void removeFromFavorites(@NonNull final String id) {
        removeUserFavoriteStatuses.put(id, RequestStatus.IN_PROGRESS);
        for (T listener : getObservers()) {
            listener.startedRemovingFromFavorites(id);
        }

        doRemoveFromFavoriteRequest(id, new PulpCallback<Void>() {

            @Override
            public void onComplete(final Void result) {

                // Unlike the add path, success goes straight to the steady NOT_FAVORITE with no
                // delayed update. Any update still pending from an earlier call then finds
                // NOT_FAVORITE and does nothing.
                favoriteStatuses.put(id, FavoriteStatus.NOT_FAVORITE);
                removeUserFavoriteStatuses.remove(id);
                didRemoveFromFavorites(id);


                for (T listener : getObservers()) {
                    listener.userFavoriteRemoved(id);
                }
            }

            @Override
            public void onError(final PulpException e) {
                if (e.getStatusCode() != null && e.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    onComplete(null);
                } else {
                    removeUserFavoriteStatuses.remove(id);
                    favoriteStatuses.put(id, FavoriteStatus.FAILED_REMOVING);

                    updatedHandler.postDelayed(new UpdateStateRunnable(FavoriteControllerBaseImp.this, id, FavoriteStatus.FAVORITE), DELAY);
                    for (T listener : getObservers()) {
                        listener.errorRemovingUserFavorite(id, e);
                    }
                }
            }
        });
    }

    @Override
    public boolean isRemovingFavorites(@NonNull final String id) {
        return removeUserFavoriteStatuses.containsKey(id);
    }

    @Override
    @NonNull
    public FavoriteStatus isFavorite(@NonNull final String id) {
        // The first query for an id stores UNKNOWN and starts one check. Later calls return
        // UNKNOWN with no new request until isFavoriteRequestComplete or isFavoriteRequestFailed
        // changes the entry.
        if (!favoriteStatuses.containsKey(id)) {
            favoriteStatuses.put(id, FavoriteStatus.UNKNOWN);

            doIsFavoriteRequest(id);
        }

        return favoriteStatuses.get(id);
    }

    /**
     * Called by the subclass when its check succeeds; it overwrites any status, including a
     * short-lived one, which stops that id's pending runnable from acting.
     */
    public void isFavoriteRequestComplete(@NonNull final String id, final boolean isFavorite) {
        final FavoriteStatus status = isFavorite ? FavoriteStatus.FAVORITE : FavoriteStatus.NOT_FAVORITE;
        favoriteStatuses.put(id, status);

        for (T listener : getObservers()) {
            listener.updatedFavoriteStatus(id, status);
        }
    }

    public void isFavoriteRequestFailed(@NonNull final String id, @NonNull final PulpException e) {
        // Removing the entry instead of storing a failure makes the next isFavorite call for this
        // id start a fresh check.
        favoriteStatuses.remove(id);

        for (T listener : getObservers()) {
            listener.errorCheckingFavoriteStatus(id, e);
        }
    }

    private static class UpdateStateRunnable implements Runnable {
        final FavoriteControllerBaseImp controller;
        private final String id;
        private final FavoriteStatus targetState;

        UpdateStateRunnable(final FavoriteControllerBaseImp controller, final String id,
                            final FavoriteStatus targetState) {
            this.controller = controller;
            this.id = id;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // The status is set only while the id still shows a short-lived status, so a newer
            // steady status is kept.
            final Object current = controller.favoriteStatuses.get(id);
            if (current != FavoriteStatus.FAVORITED && current != FavoriteStatus.FAILED_ADDING
                    && current != FavoriteStatus.FAILED_REMOVING) {
                return;
            }
            controller.favoriteStatuses.put(id, targetState);
            List<FavoriteControllerListener> observers = controller.getObservers();
            for (FavoriteControllerListener listener : observers) {
                listener.updatedFavoriteStatus(id, targetState);
            }
        }
    }

    public abstract void doIsFavoriteRequest(@NonNull String id);

    public abstract void doAddToFavoriteRequest(@NonNull String id, PulpCallback<Void> callback);

    public abstract void doRemoveFromFavoriteRequest(@NonNull String id, PulpCallback<Void> callback);

    public abstract void didRemoveFromFavorites(String id);

    public abstract void didAddToFavorites(@NonNull String stationId);
}
