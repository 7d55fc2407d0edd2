/*
 * Implements the single-item parts of MediaItem shared by clip and track items: image loading
 * through Glide, favourite status through a favourite controller, and fixed answers for playlist
 * navigation, which single items don't have. At construction the supplied listener starts
 * observing the requested id on the controller with favoriteCallback, which fans every status
 * change out to the callbacks added through addFavoriteCallback. cancel() clears both pending
 * Glide targets and drops all registered favourite callbacks, so later loads or status changes
 * reach nobody. Subclasses supply the id, metadata, station id and playable provider.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.FavoriteControllerBase;
import uk.co.quarator.music.engine.FavoriteControllerListener;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.player.playables.FavoriteListeners.FavoriteCallback;
import uk.co.quarator.music.player.playables.FavoriteListeners.FavoriteListener;
import uk.co.quarator.music.ui.StationIconProvider;
import uk.co.quarator.music.ui.components.PGView;
import uk.co.quarator.music.ui.player.PlaybackType;
import uk.co.quarator.music.ui.utils.BitmapUtils;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.ImageUtils.ImageAspectRatio;

//
// Common base for single media items: loads the main and station images and forwards
// favourite status changes from the favourite controller to the registered callbacks.
//
public abstract class BaseMediaItem<T extends FavoriteControllerBase<K>,
        K extends FavoriteControllerListener,
        J extends FavoriteListener<T, K>> implements MediaItem {

    /**
     * Application context taken from whatever context the constructor receives, so Glide requests
     * made with it are bound to the application rather than to an activity's lifecycle.
     */
    private final Context context;
    private final T controller;
    private final J listener;
    private final String playingFromArea;
    /**
     * Package-private and mutable; favoriteCallback iterates it on each status change and cancel()
     * empties it.
     */
    List<FavoriteCallback> favoriteCallbacks = new ArrayList<>();
    /**
     * Held so cancel() can clear an in-flight load; each load call replaces the reference, so
     * cancel() reaches the most recent load only.
     */
    private SimpleTarget<Bitmap> mainImageTarget;
    private SimpleTarget<Bitmap> stationImageTarget;

    protected BaseMediaItem(Context context, T controller, J listener, String requestedId, String playingFromArea) {
        this.controller = controller;
        this.listener = listener;
        this.context = context.getApplicationContext();
        this.playingFromArea = playingFromArea;

        // Java runs field initializers before the constructor body, so favoriteCallback, declared
        // at the bottom of the class, is already set when it is handed over here.
        listener.startObservingWithCallbackForId(this.controller, favoriteCallback,
                requestedId);
    }

    public abstract String stationId();

    public Context getContext() {
        return context;
    }

    @Override
    public void cancel() {
        // Glide.clear cancels the pending request for the target, so onResourceReady no longer
        // delivers to the caller's callback after cancel().
        if (mainImageTarget != null) {
            Glide.clear(mainImageTarget);
            mainImageTarget = null;
        }
        if (stationImageTarget != null) {
            Glide.clear(stationImageTarget);
            stationImageTarget = null;
        }
        favoriteCallbacks.clear();
    }

    @Override
    public boolean requiresParentalPermission() {
        return false;
    }

    @Override
    public void parentalPermissionGranted() {
        // No-op
    }

    @Override
    public void loadMainImage(int width, int height, final MediaItem.ImageCallback callback) {
        // With no image pid the method returns without ever calling the callback, so callers must
        // not wait on it.
        if (getMainImagePid() == null) {
            return;
        }

        // Asks for a square image sized to the caller's width and height.
        final String imageUrl = ImageUtils.getImageUrl(getMainImagePid(), ImageAspectRatio.SQUARE, width, height);
        mainImageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.loaded(resource);
            }
        };
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(mainImageTarget);
    }

    @Override
    public void loadIconImage(final int width, final int height, final MediaItem.ImageCallback callback) {
        // requiresParentalPermission() dispatches to the subclass; the base version returns false,
        // so this branch only runs for a subclass that overrides it, as MusicClipMediaItem does
        // until permission is granted.
        if (requiresParentalPermission()) {
            // Show a parental guidance bitmap instead of the station icon
            callback.loaded(PGView.createBitmap(width, height, context.getString(2131099898),
                    ContextCompat.getColor(context, 2131427454),
                    context.getResources().getDimension(2131231017)));
            return;
        }

        // A null station id, which MusicRecommendedTrackMediaItem always returns, falls back to a
        // fixed drawable resource instead of a station icon.
        int resourceId = stationId() != null ? StationIconProvider.getStationResourceId(stationId(), true, true) :
                2130837650;
        // The target size asks Glide for a bitmap at half the requested dimensions, using integer
        // division, so 200 by 121 becomes 100 by 60 before it is drawn into the centre.
        stationImageTarget = new SimpleTarget<Bitmap>(width / 2, height / 2) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Draw the station icon in the centre, over black.
                callback.loaded(BitmapUtils.drawInCenter(resource, Color.BLACK, 0.7f));
            }
        };
        Glide.with(context)
                .load(resourceId)
                .asBitmap()
                .into(stationImageTarget);
    }

    /**
     * Observe the status of the favourite id (e.g tracks or clips)
     */

    @Override
    public void addFavoriteCallback(FavoriteCallback callback) {
        favoriteCallbacks.add(callback);
    }

    @Override
    public void removeFavoriteCallback(FavoriteCallback callback) {
        favoriteCallbacks.remove(callback);
    }


    /**
     * Returns the favorite status of the media item, or UNKNOWN while it is being added or removed.
     *
     * @return favorite status of media item.
     */
    @Override
    public FavoriteStatus checkFavoriteStatus() {
        // Status reads UNKNOWN while either an add or a remove is pending for this id; for
        // example, a favourited item that is being removed reads UNKNOWN, not its stored status,
        // until the controller finishes.
        return (!controller.isAddingToFavorites(getId()) && !controller.isRemovingFavorites(getId())) ?
                controller.isFavorite(getId()) : FavoriteStatus.UNKNOWN;
    }

    @Override
    public void favorite() {
        // Only hands the id to the controller; this method does not notify favoriteCallbacks
        // itself.
        controller.addToFavorites(getId());
    }

    @Override
    public void unfavorite() {
        controller.removeFromFavorites(getId());
    }

    @Override
    public PlaybackType getPlaybackType() {
        // Every item built on this class reports snippet playback unless a subclass overrides it.
        return PlaybackType.SNIPPET;
    }

    @Override
    public void addStateCallback(MediaItem.StateCallback callback) {
        // No-op
    }

    @Override
    public void removeStateCallback(MediaItem.StateCallback callback) {
        // No-op
    }

    /**
     * Single items have no neighbours; ContinuousPlayMediaItem supplies real navigation around
     * them.
     */
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void next() {
        // No-op
    }

    @Override
    public void previous() {
        // No-op
    }

    @Override
    public boolean isContinuousPlay() {
        return false;
    }

    @Override
    public String getPlaylistId() {
        return null;
    }

    @Override
    public String getPlayingFromArea() {
        return playingFromArea;
    }

    /**
     * Registered with the listener in the constructor; relays each status to every callback
     * currently in favoriteCallbacks, in insertion order, and reaches none after cancel() has
     * cleared the list.
     */
    private FavoriteCallback favoriteCallback = new FavoriteCallback() {
        @Override
        public void statusChanged(FavoriteStatus status) {
            for (FavoriteCallback callback : favoriteCallbacks) {
                callback.statusChanged(status);
            }
        }
    };
}
