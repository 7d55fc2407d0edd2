/*
 * Collapsible header for a playlist details screen. An expand area slides up by taking a negative
 * top margin as the list scrolls, fading as it goes. scrollEnded then snaps it fully open or
 * closed with a ValueAnimator. An ExpandListener hears about the start, every change and the end
 * of each move. The header also shows the title, description, station, update time and track
 * count, and routes add, remove and share clicks to an AddRemoveListener using the stored trackId
 * and titleText. setAddRemoveListener must run before updateFavoriteState or any of those clicks.
 */
package uk.co.quarator.music.ui.playlists.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.ListenInFullButton;
import uk.co.quarator.music.ui.utils.TextUtils;
import uk.co.quarator.musicservice.model.MusicExternalPartner;

public class PlaylistDetailsHeaderView extends FrameLayout {
    /**
     * Milliseconds for a full open or close; a partial move gets a proportional share.
     */
    private static final int ANIMATION_DURATION = 300;

    private ProgressBar progressBar;

    private TextView title;

    private TextView description;

    private TextView updated;

    private TextView trackCount;

    private View expandButton;

    private AddShareExpanded addShareExpanded;

    private TextView station;

    private ListenInFullButton listenInFullButton;


    View expandView;

    /**
     * Pixels of the expand area currently hidden; after each change it equals -topMargin, so 0
     * means fully open and the area's height means fully closed.
     */
    int lastOffset = 0;

    private ValueAnimator valueAnimator;

    /**
     * Set to false when a scroll has moved the area since the last snap, which forces scrollEnded
     * to animate even when the area sits exactly open or closed.
     */
    private boolean animated = true;
    AddRemoveListener addRemoveListener;
    String trackId;
    String titleText;

    public PlaylistDetailsHeaderView(Context context) {
        super(context);
        initialize(context);
    }

    public PlaylistDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlaylistDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlaylistDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        View root = inflate(context, R.layout.view_playlist_details_header, this);

        title = (TextView) root.findViewById(R.id.title);
        description = (TextView) root.findViewById(R.id.description);
        station = (TextView) root.findViewById(R.id.station);
        updated = (TextView) root.findViewById(R.id.updated);
        trackCount = (TextView) root.findViewById(R.id.trackCount);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        expandView = root.findViewById(R.id.expand);
        expandButton = root.findViewById(R.id.expandButton);

        expandButton.setOnClickListener(expandClickListener);

        listenInFullButton = (ListenInFullButton) root.findViewById(R.id.listenInFullMenuButton);

        addShareExpanded = (AddShareExpanded) root.findViewById(R.id.addShareExpanded);

        addShareExpanded.setAddOnClickListener(addClickedListener);
        addShareExpanded.setRemoveOnClickListener(removeClickedListener);
        addShareExpanded.setShareOnClickListener(shareListener);

    }

    private OnClickListener expandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fraction of 1 means fully closed, so the click opens the area; any other fraction
            // closes it. For example, with a height of 200 and lastOffset 200 the area opens.
            // withModify is false, so a click never triggers the ripple.
            float percent = (float) lastOffset / expandView.getHeight();
            animateShrinkArea(false, percent == 1);
        }
    };

    private OnClickListener addClickedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            addRemoveListener.add(trackId);
        }
    };

    private OnClickListener removeClickedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            addRemoveListener.remove(trackId);
        }
    };

    private OnClickListener shareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            addRemoveListener.share(titleText, trackId);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling also makes ValueAnimator fire onAnimationEnd, so expandEnd is still reported
        // and the area is hidden if it was closing.
        if(isAnimating()) {
            valueAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility((loading ? VISIBLE : GONE));
    }

    ExpandListener expandListener;

    public void setTitle(String titleString) {
        title.setText(titleString);
        expandButton.setContentDescription(titleString);
    }

    public void setDescription(String descriptionString) {
        description.setText(TextUtils.removeUnderlines(descriptionString, description.getCurrentTextColor()));
    }

    public void setStation(String newStation) {
        station.setText(newStation);
    }

    public void setUpdated(String updatedString) {
        updated.setText(updatedString);

        // A null string hides the label with INVISIBLE, which keeps its space in the layout.
        if(updatedString != null) {
            updated.setVisibility(View.VISIBLE);
        } else {
            updated.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isAnimating() {
        return valueAnimator != null && valueAnimator.isRunning();
    }

    public void setTrackCount(int count) {
        trackCount.setText(String.format(getContext().getString(R.string.playlist_details_tracks), count));
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public interface ExpandListener {
        void expandStart(boolean isExpanding, int height, int expandAreaHeight);
        void expandEnd(boolean isExpanding, int height, int expandAreaHeight);
        void expandChange(int deltaChange, boolean fromAnimation);
    }

    public void setExternalPartners(List<MusicExternalPartner> externalPartners) {
        listenInFullButton.setExternalPartners(externalPartners);
    }

    public void setAddRemoveListener(String trackTitle, String trackId, AddRemoveListener addRemoveListener) {
        this.trackId = trackId;
        this.titleText = trackTitle;
        this.addRemoveListener = addRemoveListener;
        updateFavoriteState();
    }


    /**
     * Does nothing while an animation runs. Otherwise it animates the hidden fraction from its
     * current value to 0 (open) or 1 (closed). The duration scales with the distance left: closing
     * from 0.5 takes 150 ms, and opening from 0.5 also takes 150 ms.
     */
    final void animateShrinkArea(final boolean withModify, final boolean opening) {
        if(!isAnimating()) {
            final float percentage = (float) lastOffset / expandView.getHeight();

            if (opening) {
                // The area is made visible before an opening so it can be seen sliding in; a
                // closing hides it only after the animation ends.
                expandView.setVisibility(VISIBLE);
            }

            valueAnimator = ValueAnimator.ofFloat(percentage, opening ? 0 : 1);
            long duration =  (long) (opening ? ANIMATION_DURATION * percentage : ANIMATION_DURATION * (1 - percentage));
            valueAnimator.setDuration(duration);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = expandView.getHeight();
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Each frame turns the animated fraction into a target hidden offset and
                    // applies the difference. With a height of 200, lastOffset 100 and a value of
                    // 0.25, the target is 50 and the delta is 50, so topMargin goes from -100 to
                    // -50.
                    int percentValue = (int) (animatedValue * height);
                    int delta = lastOffset - percentValue;

                    updatedDelta(delta, true);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (expandListener != null) {
                        expandListener.expandStart(opening, getHeight(), expandView.getHeight());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (expandListener != null) {
                        expandListener.expandEnd(opening, getHeight(), expandView.getHeight());
                    }

                    if (!opening) {
                        expandView.setVisibility(INVISIBLE);

                        if(withModify) {
                            // The ripple plays only after a snap closed the area following a
                            // scroll.
                            triggerRipple();

                        }

                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Briefly setting the pressed state and then clearing it plays one ripple on the expand
     * button. This needs Lollipop or later and a RippleDrawable background.
     */
    final void triggerRipple() {
        Drawable background = expandButton.getBackground();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) background;

            rippleDrawable.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled});
            rippleDrawable.setState(new int[] {});
        }
    }


    public void close() {
        // Collapses the area at once without animating, because updatedDelta clamps the margin at
        // minus the height; listeners then get expandStart with isExpanding false.
        updatedDelta(-expandView.getHeight(), false);

        if (expandListener != null) {
            expandListener.expandStart(false, getHeight(), expandView.getHeight());
        }
    }

    /**
     * Adds deltaChange to the top margin, clamped at no lower than minus the area's height. The
     * alpha is 1 minus the hidden fraction. It returns true only when the margin actually changes.
     */
    final boolean updatedDelta(int deltaChange, boolean fromAnimation) {
        FrameLayout.LayoutParams params = (LayoutParams) expandView.getLayoutParams();
        int topMargin = params.topMargin;
        topMargin += deltaChange;
        topMargin = Math.max(topMargin, -expandView.getHeight());
        // The delta is recomputed as the amount actually applied. For example, with a height of
        // 200, a margin of -150 and a request of -80, the margin clamps to -200, so listeners
        // receive -50.
        deltaChange = topMargin - params.topMargin;

        boolean anyChanged = false;

        if(-lastOffset != topMargin) {
            float expandViewAlpha;

            if (topMargin != 0) {
                expandViewAlpha = (float) Math.abs(topMargin) / expandView.getHeight();
            } else {
                expandViewAlpha = 0;
            }

            expandView.setAlpha(1 - expandViewAlpha);

            params.topMargin = topMargin;

            expandView.setLayoutParams(params);

            if (expandListener != null) {
                expandListener.expandChange(deltaChange, fromAnimation);
            }

            lastOffset = -topMargin;
            anyChanged = true;
        }

        return anyChanged;
    }

    public void scrollEnded() {
        float percent = (float) lastOffset / expandView.getHeight();

        // Snaps when the area is partly hidden, or after a scroll moved it. Below 20% hidden it
        // opens, otherwise it closes: with a height of 200, a lastOffset of 30 (0.15) opens and 60
        // (0.3) closes.
        if((percent != 0 && percent != 1) || !animated) {
            animated = true;
            animateShrinkArea(true, percent < 0.2);
        }
    }

    public void updatedForScroll(int movedDelta) {
      // Only positive moves outside an animation collapse the area; negative moves never reopen it
      // here, and reopening is left to scrollEnded.
      if(movedDelta > 0 && !isAnimating()) {
          if(updatedDelta(-movedDelta, false)) {
              animated = false;
          }
      }
    }

    public void updateFavoriteState() {
        addShareExpanded.setContentTitle(titleText);
        // Needs a non-null addRemoveListener, so setAddRemoveListener must have run first.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(trackId), addRemoveListener.isRemoving(trackId), addRemoveListener.status(trackId)));
    }
}
