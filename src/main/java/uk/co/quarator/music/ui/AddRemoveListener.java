/*
 * Callback contract for adding, removing, sharing and querying the favourite state of items by
 * string id.
 */
package uk.co.quarator.music.ui;

import uk.co.quarator.music.engine.FavoriteStatus;

public interface AddRemoveListener {
    boolean isAdded(String id);

    void add(String id);

    void remove(String id);

    FavoriteStatus status(String id);

    void share(String id, String text);

    boolean isRemoving(String id);
}
