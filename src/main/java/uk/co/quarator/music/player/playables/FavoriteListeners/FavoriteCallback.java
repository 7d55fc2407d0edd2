/*
 * Receives the new favourite status of the single item a listener watches.
 */
package uk.co.quarator.music.player.playables.FavoriteListeners;

import uk.co.quarator.music.engine.FavoriteStatus;

public interface FavoriteCallback {

    void statusChanged(final FavoriteStatus isFavorite);
}
