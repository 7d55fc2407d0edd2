/*
 * Builds a pull-down navigation menu on top of TopAlignedVerticalDrawer and routes taps on its
 * items to a NavigationBarListener. The menu layout sits over a blurred background. getContentView
 * builds the content lazily through createContentLayout, which also looks up the item views, wires
 * their click handlers and adds a drag handle. Every tap starts an animated close and stores one
 * pending callback in onCloseRunnable. When the drawer reports it has closed, onDrawerClosed
 * resets the open state, blur and visibility, then posts that callback. setTopInset may be called
 * before the content exists, because the inset is kept and applied once the layout is built.
 */
package uk.co.quarator.music.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.radio.BlurView;
import uk.co.quarator.music.ui.components.radio.DrawerListener;
import uk.co.quarator.music.ui.components.radio.TopAlignedVerticalDrawer;
import uk.co.quarator.music.ui.components.radio.Views;

public class NavigationBarView extends TopAlignedVerticalDrawer {

    private final static String TAG = NavigationBarView.class.getSimpleName();

    /**
     * NONE leaves every item unselected in setNavigationPage, and each other value selects the one
     * matching item view.
     */
    public enum NavigationPage {
        NONE, HOME, CLIPS, PLAYLISTER, TRACKS, FEEDBACK, INFORMATION
    }

    private NavigationBarViewItem homeView;
    private NavigationBarViewItem clipsView;
    private NavigationBarViewItem playlisterView;
    private NavigationBarViewItem tracksView;
    private NavigationBarViewItem feedbackView;
    private NavigationBarViewItem informationView;

    private ImageView dragHandle;
    /**
     * Set true by open and false only by innerClose or setClosedAndFadeOut, so during an animated
     * close it stays true until onDrawerClosed runs.
     */
    boolean isOpen;

    private ViewGroup content;
    private View navigationBarView;

    /**
     * Holds a single pending action: a second tap before the drawer finishes closing replaces the
     * first, and triggerOnCloseEvent clears it after posting.
     */
    private Runnable onCloseRunnable = null;
    /**
     * Kept so that an inset given before the content layout exists can be applied when
     * createContentLayout runs.
     */
    private int topInset = 0;
    private BlurView blurredBackground;
    NavigationBarListener navigationBarListener;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);

        final RelativeLayout blurredBackgroundLayout = new RelativeLayout(context);
        inflater.inflate(R.layout._blurred_background, blurredBackgroundLayout, true);

        // The blurred background is added to the container before content is added to it, so
        // within this RelativeLayout the menu draws over the blur.
        getContainer().addView(blurredBackgroundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        blurredBackgroundLayout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        blurredBackground = (BlurView) findViewById(R.id.blurredBackground);

        // The find-a-track and settings views are looked up from this view rather than from the
        // content layout, and they get the same close-then-notify handling as the menu items.
        setFindTrackOnClickListener(findViewById(R.id.navigation_bar_find_a_track));
        setSettingsOnClickListener(findViewById(R.id.navigation_bar_settings));
    }

    @Override
    protected View getContentView() {
        // The layout is built once, on the first request, and every later call returns that same
        // instance.
        if (content == null) {
            content = createContentLayout(getContext());
        }
        return content;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the blur view reports that it is rendering into this canvas, the drawer skips its
        // own drawing entirely.
        if (!blurredBackground.isRenderingBlur(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected ViewGroup createContentLayout(Context context) {
        final RelativeLayout layout = new RelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout._navigation_bar_view, layout, true);
        // A clickable root consumes touches on empty parts of the menu, so they do not fall
        // through to views behind the drawer.
        layout.setClickable(true);
        navigationBarView = layout.findViewById(R.id.navigation_bar_layout_container);
        // navigationBarView was null until the line above, so any inset already stored by
        // setTopInset is applied here.
        updateNavigationTopInset();

        // These item fields are assigned only here, so setNavigationPage depends on the content
        // layout having been built.
        homeView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_home);
        clipsView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_clips);
        playlisterView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_playlister);
        tracksView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_tracks);
        feedbackView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_feedback);
        informationView = (NavigationBarViewItem) layout.findViewById(R.id.navigation_bar_information);

        setHomeOnClickListener(homeView);
        setClipsOnClickListener(clipsView);
        setPlaylisterOnClickListener(playlisterView);
        setTracksOnClickListener(tracksView);
        setFeedbackOnClickListener(feedbackView);
        setInformationOnClickListener(informationView);

        // The close icon, which gets a touch opacity filter, shares one listener with the close
        // text, so tapping either closes the menu.
        Views.attachDefaultOpacityFilterOnTouchToImageView(layout, R.id.navigation_bar_close).setOnClickListener(mCloseNavigationClickListener);
        layout.findViewById(R.id.navigation_bar_close_text).setOnClickListener(mCloseNavigationClickListener);

        setupBottomHandle();

        return layout;
    }

    private void setupBottomHandle() {
        // Inflating with this view as parent but without attaching gives the handle layout params
        // suited to the parent; the handle is then added to the drag bar container instead.
        final View bottomHandleView = LayoutInflater.from(getContext()).inflate(R.layout._drag_handle_view, this, false);
        dragHandle = (ImageView) bottomHandleView.findViewById(R.id.drag_handle);
        dragHandle.setFocusableInTouchMode(true);
        getDragBarContainer().addView(bottomHandleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setHomeOnClickListener(View homeView) {
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animated close starts first and the listener call is deferred:
                // triggerOnCloseEvent posts it only after onDrawerClosed, so the page change
                // happens once the menu has closed. Every item handler below follows the same
                // pattern.
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked when the callback runs rather than when the item
                        // was tapped, so a listener set or cleared during the close animation is
                        // honoured.
                        if(hasNavBarListener()) {
                            navigationBarListener.onHomeBarIconPressed();
                        }
                    }
                });

            }

        });
    }

    private void setClipsOnClickListener(View clipsView) {
        clipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if(hasNavBarListener()) {
                            navigationBarListener.onClipsBarIconPressed();
                        }
                    }
                });
            }
        });
    }

    final boolean hasNavBarListener() {
        return navigationBarListener != null;
    }

    final void setOnCloseEvent(Runnable runnable) {
        onCloseRunnable = runnable;
    }

    private void setTracksOnClickListener(View tracksView) {
        tracksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onTracksBarIconPressed();
                        }
                    }
                });
            }
        });
    }

    private void setPlaylisterOnClickListener(View playlisterView) {
        playlisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onPlaylisterBarIconPressed();
                        }
                    }
                });
            }
        });
    }

    private void setFeedbackOnClickListener(View feedbackView) {
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onFeedbackBarIconPressed();
                        }
                    }
                });
            }
        });
    }

    private void setInformationOnClickListener(View informationView) {
        informationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onInformationBarIconPressed();
                        }
                    }
                });
            }
        });
    }

    private void setFindTrackOnClickListener(View findTrackView) {
        findTrackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onFindTrackPressed();
                        }
                    }
                });
            }
        });
    }

    private void setSettingsOnClickListener(View settingsView) {
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
                setOnCloseEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (hasNavBarListener()) {
                            navigationBarListener.onSettingsPressed();
                        }
                    }
                });
            }
        });
    }

    public void setNavigationPage(NavigationPage navigationPage) {
        // Each item compares against its own value, so at most one is selected; for example, CLIPS
        // selects only clipsView, and NONE clears all six.
        homeView.setSelected(navigationPage == NavigationPage.HOME);
        clipsView.setSelected(navigationPage == NavigationPage.CLIPS);
        playlisterView.setSelected(navigationPage == NavigationPage.PLAYLISTER);
        tracksView.setSelected(navigationPage == NavigationPage.TRACKS);
        feedbackView.setSelected(navigationPage == NavigationPage.FEEDBACK);
        informationView.setSelected(navigationPage == NavigationPage.INFORMATION);
    }

    public void setDrawerListener(DrawerListener navigationBarListener) {
        // Stores into the inherited drawerListener field, which is separate from the
        // NavigationBarListener that receives item taps.
        this.drawerListener = navigationBarListener;
    }

    public void open(boolean animate) {
        isOpen = true;
        // Blur and visibility are switched on before the animation starts, so the opening drawer
        // is visible from its first frame.
        blurredBackground.enableBlur();
        setVisibility(View.VISIBLE);
        if (animate) {
            openAnimated();
        } else {
            super.open();
        }
    }

    public void close(boolean animated) {
        // The animated path leaves isOpen, blur and visibility unchanged here; setClosedAndFadeOut
        // resets them when onDrawerClosed fires.
        if (animated) {
            super.closeAnimated();
        } else {
            innerClose();
        }
    }

    private void innerClose() {
        // The non-animated path resets state immediately, but it does not itself post the stored
        // close callback.
        isOpen = false;
        blurredBackground.disableBlur();
        setVisibility(View.INVISIBLE);
        super.close();
    }

    private void setClosedAndFadeOut() {
        isOpen = false;
        blurredBackground.disableBlur();
        setVisibility(View.INVISIBLE);
        // Restores full opacity, so the next open starts fully opaque whatever alpha the close
        // left.
        setAlpha(1.0f);
        triggerOnCloseEvent();
    }

    private void triggerOnCloseEvent() {
        if (onCloseRunnable != null) {
            // post runs the action on a later pass of the UI thread's message queue, after the
            // close handling returns; clearing the field makes it run at most once.
            post(onCloseRunnable);
            onCloseRunnable = null;
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
        updateNavigationTopInset();
    }

    private void updateNavigationTopInset() {
        // The content layout may not exist yet; in that case the value stays in topInset and
        // createContentLayout applies it.
        if (navigationBarView != null) {
            // Only the top padding changes; the left, right and bottom padding are read back and
            // kept.
            navigationBarView.setPadding(
                    navigationBarView.getPaddingLeft(),
                    topInset,
                    navigationBarView.getPaddingRight(),
                    navigationBarView.getPaddingBottom()
            );
        }
    }

    @Override
    protected void onDrawerClosed() {
        // This view's own state is reset and the callback posted before the superclass handling
        // runs.
        setClosedAndFadeOut();
        super.onDrawerClosed();
    }

    @Override
    protected void onTouchDragStarted() {
        // Marks the handle as pressed for the length of a drag, so it can show its pressed state.
        dragHandle.setPressed(true);
    }

    @Override
    protected void onTouchDragFinished() {
        dragHandle.setPressed(false);
    }

    public void setNavigationBarListener(NavigationBarListener navigationBarListener) {
        // Item taps read this field when their deferred callback runs, so it may be set or changed
        // at any time.
        this.navigationBarListener = navigationBarListener;
    }
}
