/*
 * Presents an ordered list of media items as one MediaItem whose current entry is chosen by index.
 * Almost every query and action is delegated to playables.get(index), so results change as the
 * index moves; only the state callbacks are held here, and they are told about each move through
 * next(), previous() or the updatedPlayables methods. Moving cancels the item being left, and a
 * new list can be swapped in while keeping the current item object in place.
 */
package uk.co.quarator.music.player.playables;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.player.playables.FavoriteListeners.FavoriteCallback;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.ui.player.PlaybackType;

public class ContinuousPlayMediaItem implements MediaItem {
    /**
     * Owned by this wrapper rather than by the entries, so the callbacks survive index changes;
     * cancel() empties it.
     */
    private final List<MediaItem.StateCallback> stateCallbacks = new ArrayList<>();
    private List<MediaItem> playables;
    private int index;

    /**
     * Rejects a null or empty list; the index is used as given.
     */
    public ContinuousPlayMediaItem(List<MediaItem> playables, int index) {
        if (playables == null || playables.isEmpty()) {
            throw new RuntimeException("Can not play an empty array");
        }
        this.playables = playables;
        this.index = index;
    }

    @Override
    public void cancel() {
        // Drop state callbacks so nothing is notified after cancelling
        stateCallbacks.clear();
        // Only the current entry is cancelled; the other entries keep any loads or callbacks they
        // hold.
        playables.get(index).cancel();
    }

    @Override
    public String getId() {
        return playables.get(index).getId();
    }

    @Override
    public String getPlayingFrom() {
        return playables.get(index).getPlayingFrom();
    }

    @Override
    public String getTitle() {
        return playables.get(index).getTitle();
    }

    @Override
    public String getSubtitle() {
        return playables.get(index).getSubtitle();
    }

    @Override
    public String getMainImagePid() {
        return playables.get(index).getMainImagePid();
    }

    @Override
    public boolean requiresParentalPermission() {
        return playables.get(index).requiresParentalPermission();
    }

    @Override
    public void parentalPermissionGranted() {
        playables.get(index).parentalPermissionGranted();
    }

    @Override
    public PlayableProvider getPlayableProvider() {
        return playables.get(index).getPlayableProvider();
    }

    @Override
    public void loadMainImage(int width, int height, MediaItem.ImageCallback callback) {
        playables.get(index).loadMainImage(width, height, callback);
    }

    @Override
    public void loadIconImage(int width, int height, MediaItem.ImageCallback callback) {
        playables.get(index).loadIconImage(width, height, callback);
    }

    @Override
    public void addFavoriteCallback(FavoriteCallback callback) {
        // Registers on the current entry only; the callback does not follow the index, and in
        // BaseMediaItem the entry's own cancel() during next() or previous() clears it, so callers
        // re-register after stateChanged.
        playables.get(index).addFavoriteCallback(callback);
    }

    @Override
    public void removeFavoriteCallback(FavoriteCallback callback) {
        playables.get(index).removeFavoriteCallback(callback);
    }

    @Override
    public FavoriteStatus checkFavoriteStatus() {
        return playables.get(index).checkFavoriteStatus();
    }

    @Override
    public void favorite() {
        playables.get(index).favorite();
    }

    @Override
    public void unfavorite() {
        playables.get(index).unfavorite();
    }

    @Override
    public PlaybackType getPlaybackType() {
        return playables.get(index).getPlaybackType();
    }

    @Override
    public void addStateCallback(MediaItem.StateCallback callback) {
        stateCallbacks.add(callback);
    }

    @Override
    public void removeStateCallback(MediaItem.StateCallback callback) {
        stateCallbacks.remove(callback);
    }

    @Override
    public boolean isContinuousPlay() {
        return true;
    }

    @Override
    public boolean hasNext() {
        // True while at least one entry follows; with three entries, index 1 gives true and index
        // 2 gives false.
        return index < playables.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    /**
     * Expects hasNext() to be true beforehand.
     */
    @Override
    public void next() {
        // Notify of the pending change before cancelling the current item
        for (MediaItem.StateCallback callback : stateCallbacks) {
            callback.pendingTrackChange();
        }
        // The entry being left is cancelled before the index moves, so its image loads and
        // favourite callbacks stop; listeners then get stateChanged(true) with getId() and the
        // other getters already reporting the new entry.
        playables.get(index).cancel();
        index++;
        for (MediaItem.StateCallback callback : stateCallbacks) {
            callback.stateChanged(true);
        }
    }

    /**
     * Expects hasPrevious() to be true beforehand; the steps mirror next().
     */
    @Override
    public void previous() {
        // Notify of the pending change before cancelling the current item
        for (MediaItem.StateCallback callback : stateCallbacks) {
            callback.pendingTrackChange();
        }
        playables.get(index).cancel();
        index--;
        for (MediaItem.StateCallback callback : stateCallbacks) {
            callback.stateChanged(true);
        }
    }

    @Override
    public MediaItem.Type getType() {
        return playables.get(index).getType();
    }

    @Override
    public String getPlaylistId() {
        return playables.get(index).getPlaylistId();
    }

    @Override
    public String getPlayingFromArea() {
        return playables.get(index).getPlayingFromArea();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this item.
     */
    public List<MediaItem> getPlayables() {
        return playables;
    }

    public void updatedPlayables(List<MediaItem> playables, int index) {
        updatedPlayables(playables, index, false);
    }

    /**
     * Swaps in a fresh list while keeping the current entry object, editing the passed list in
     * place. Each entry whose id equals the current id is replaced by the current entry, and with
     * duplicates the last match sets the index; an absent id is inserted at the front. Example:
     * current id b and new list [a, b, c] gives index 1 with the old b object there; new list [x,
     * y] becomes [current, x, y] with index 0.
     */
    public void updatePlayablesRetainState(List<MediaItem> playables) {
        int index = -1;
        for (int i = 0; i < playables.size(); i++) {
            // getId() still reads the old list here, because this.playables is only replaced at
            // the end.
            if (playables.get(i).getId().equals(getId())) {
                playables.remove(i);
                playables.add(i, getCurrentPlayable());
                index = i;
            }
        }

        if (index < 0) {
            playables.add(0, getCurrentPlayable());
            index = 0;
        }

        // Listeners get stateChanged(false).
        updatedPlayables(playables, index, false);
    }

    /**
     * Replaces list and index together and notifies every state callback with the given loading
     * flag; the entry that was current before is not cancelled here.
     */
    public void updatedPlayables(List<MediaItem> playables, int index, boolean loading) {
        this.index = index;
        this.playables = playables;
        for (MediaItem.StateCallback callback : stateCallbacks) {
            callback.stateChanged(loading);
        }
    }

    public MediaItem getCurrentPlayable() {
        return playables.get(index);
    }
}
