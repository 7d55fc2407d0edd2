/*
 * Observer callbacks for favorites, each keyed by item id: add or remove started, succeeded or
 * failed, status updated, and status check failed.
 */
package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import uk.co.quarator.pulp.PulpException;

public interface FavoriteControllerListener {
    void updatedFavoriteStatus(@NonNull String id, @NonNull FavoriteStatus favoritestatus);

    void userFavoriteAdded(@NonNull String id);

    void userFavoriteRemoved(@NonNull String id);

    void startedAddingToFavorites(@NonNull String id);

    void startedRemovingFromFavorites(@NonNull String id);

    void errorAddingFavorite(@NonNull String id, @NonNull PulpException e);

    void errorRemovingUserFavorite(@NonNull String id, @NonNull PulpException e);

    void errorCheckingFavoriteStatus(@NonNull String id, @NonNull PulpException e);
}
