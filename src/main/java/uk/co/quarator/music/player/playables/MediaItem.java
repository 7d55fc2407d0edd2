/*
 * Describes a playable item as the player sees it: metadata, image loading with callbacks,
 * favourite status, parental gating, a provider for its audio, and optional next and previous
 * navigation for items that wrap a playlist.
 */
package uk.co.quarator.music.player.playables;

import android.graphics.Bitmap;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.player.playables.FavoriteListeners.FavoriteCallback;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.ui.player.PlaybackType;

// A playable item: supplies its metadata, images, favourite handling and a provider for the
// audio to play.

public interface MediaItem {
    void cancel();

    boolean requiresParentalPermission();

    void parentalPermissionGranted();

    String getId();

    String getPlayingFrom();

    String getTitle();

    String getSubtitle();

    String getMainImagePid();

    PlayableProvider getPlayableProvider();

    void loadMainImage(int width, int height, ImageCallback callback);

    void loadIconImage(int width, int height, ImageCallback callback);

    void addFavoriteCallback(FavoriteCallback callback);

    void removeFavoriteCallback(FavoriteCallback callback);

    FavoriteStatus checkFavoriteStatus();

    void favorite();

    void unfavorite();

    PlaybackType getPlaybackType();

    void addStateCallback(StateCallback callback);

    void removeStateCallback(StateCallback callback);

    boolean hasNext();

    boolean hasPrevious();

    void next();

    void previous();

    boolean isContinuousPlay();

    /**
     * Clip items report CLIP, track items TRACK, and wrappers the type of their current entry.
     */
    Type getType();

    String getPlaylistId();

    String getPlayingFromArea();

    enum Type {
        CLIP, TRACK, NONE
    }

    /**
     * ContinuousPlayMediaItem calls pendingTrackChange before cancelling the current entry, then
     * stateChanged(true) after next or previous, or the caller's flag after a list swap.
     */
    interface StateCallback {
        void stateChanged(boolean loading);

        void pendingTrackChange();
    }

    interface ImageCallback {
        /**
         * May never be called, for instance when an item has no main image pid.
         */
        void loaded(Bitmap bitmap);
    }

}
