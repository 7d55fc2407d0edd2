/*
 * A favourite toggle for one media item: it inflates an icon and a progress spinner, subscribes to
 * the item's favourite status through a callback, and redraws itself whenever that status changes.
 * A click asks the item to favourite or unfavourite based on the last status received. The
 * resulting status is not applied locally; it comes back through the callback. setMediaItem must
 * run before the first click, because the click handler switches on the status that call sets.
 */
package uk.co.quarator.music.ui.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.player.playables.FavoriteListeners.FavoriteCallback;
import uk.co.quarator.music.player.playables.MediaItem;

public class PlaylistButton extends FrameLayout {
    MediaItem mediaItem;
    FavoriteStatus favoriteStatus;
    private ProgressBar progressBar;
    private ImageView image;

    /**
     * Only FAVORITE and NOT_FAVORITE send a request. Any other status, including the loading and
     * failure states, makes a click do nothing here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (favoriteStatus) {
                case FAVORITE:
                    mediaItem.unfavorite();
                    break;
                case NOT_FAVORITE:
                    mediaItem.favorite();
                default:
                    break;
            }
        }
    };

    /**
     * Routes status pushed by the media item into setFavoriteStatus, so the button follows changes
     * made from anywhere, not only from its own clicks.
     */
    private FavoriteCallback favoriteCallback = new FavoriteCallback() {
        @Override
        public void statusChanged(FavoriteStatus status) {
            setFavoriteStatus(status);
        }
    };

    public PlaylistButton(Context context) {
        super(context);
        initialize(context);
    }

    public PlaylistButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlaylistButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlaylistButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        View inflate = View.inflate(context, R.layout.playlist_button, this);
        // ARGB colour string: white with an alpha byte of 0x33, roughly 20% opacity.
        setBackgroundColor(Color.parseColor("#33FFFFFF"));

        image = (ImageView) inflate.findViewById(R.id.image);
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar);

        // Setting a click listener also makes the view clickable until setFavoriteStatus changes
        // that.
        setOnClickListener(onClickListener);
    }

    /**
     * Moves the callback from any previous item to the new one, so the old item can no longer
     * redraw this button. It then reads the current status once, so the icon is right before any
     * callback arrives. The new item must be non-null.
     */
    public void setMediaItem(MediaItem mediaItem) {
        if (this.mediaItem != null) {
            this.mediaItem.removeFavoriteCallback(favoriteCallback);
        }
        this.mediaItem = mediaItem;

        this.mediaItem.addFavoriteCallback(favoriteCallback);
        setFavoriteStatus(mediaItem.checkFavoriteStatus());
    }

    /**
     * The equality check skips all work when the same status is reported twice. The first switch
     * picks the icon and, for the two actionable states, the spoken description; the second sets
     * loading and clickability. For example, UNKNOWN shows the spinner and disables clicks, and a
     * later FAVORITE restores the icon and clicks.
     */
    final void setFavoriteStatus(FavoriteStatus favoriteStatus) {
        if (this.favoriteStatus != favoriteStatus) {
            this.favoriteStatus = favoriteStatus;

            switch(favoriteStatus) {
                case FAVORITED:
                    image.setImageResource(R.drawable.icon_favourite_on);
                    break;
                case NOT_FAVORITED:
                    image.setImageResource(R.drawable.icon_favourite_off);
                    break;
                case FAVORITE:
                    setContentDescription(getContext().getString(R.string.remove));
                    image.setImageResource(R.drawable.icon_favourite_on);
                    break;
                case NOT_FAVORITE:
                    setContentDescription(getContext().getString(R.string.add));
                    image.setImageResource(R.drawable.icon_favourite_off);
                    break;
                case FAILED_ADDING:
                case FAILED_REMOVING:
                    image.setImageResource(R.drawable.warning);
                default:
                    break;
            }
            switch (favoriteStatus) {
                case FAVORITE:
                case NOT_FAVORITE:
                    setLoading(false);
                    break;
                // setLoading(false) makes the view clickable again, so setClickable(false) must
                // come after it to leave these end states inert.
                case FAVORITED:
                case NOT_FAVORITED:
                case FAILED_ADDING:
                case FAILED_REMOVING:
                    setLoading(false);
                    setClickable(false);
                    break;
                case UNKNOWN:
                    setLoading(true);
                    break;
            }
        }
    }

    /**
     * The image goes INVISIBLE rather than GONE, so it keeps its layout space while the spinner
     * shows, and the spinner goes GONE when not loading.
     */
    private void setLoading(boolean loading) {
        setClickable(!loading);
        image.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

}
