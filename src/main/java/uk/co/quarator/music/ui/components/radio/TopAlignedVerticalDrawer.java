/*
 * A FrameLayout that hosts a drawer hanging from the top, with its content sitting above a drag
 * bar; moving the bar slides the content and a background fader. VerticalDragBar owns the bar's
 * position and state. This view forwards layout, draw and touch passes to it and gets movement and
 * state changes back through dragBarEventListener, which it turns into protected hooks and
 * DrawerListener calls. The drawer closes on a tap on the fader or the bar, or on an upward fling.
 * getContentView is called from this constructor, before a subclass's own fields are initialised.
 */
package uk.co.quarator.music.ui.components.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;

public abstract class TopAlignedVerticalDrawer extends FrameLayout {

    private static final String TAG = TopAlignedVerticalDrawer.class.getCanonicalName();

    /**
     * The same Rect is reused on every layout and move. It clips the container to the rows from 0
     * to the drag bar's bottom, so nothing below the bar shows.
     */
    private Rect containerClipBounds = new Rect();

    private final FrameLayout dragBar;
    private final ClipableFrameLayout container;
    private final View backgroundFader;

    private VerticalDragBar verticalDragBar;
    /**
     * Maps bar events to drawer hooks: the bar reaching the bottom means opened, and reaching the
     * top means closed.
     */
    private VerticalDragBar.EventListener dragBarEventListener = new VerticalDragBar.EventListener() {

        @Override
        public void onDragBarAtBottom() {
            TopAlignedVerticalDrawer.this.onDrawerOpened();
        }

        @Override
        public void onDragBarAtTop() {
            TopAlignedVerticalDrawer.this.onDrawerClosed();
        }

        @Override
        public void onDrawerStartedMoving(VerticalDragBar.DragBarState previousState) {
            TopAlignedVerticalDrawer.this.onDrawerStartedMoving(previousState);
        }

        @Override
        public void onDragBarMoved(int top, int bottom) {
            TopAlignedVerticalDrawer.this.onDrawerMoved(top, bottom);
        }

        @Override
        public void onTouchDragFinished() {
            TopAlignedVerticalDrawer.this.onTouchDragFinished();
        }

        @Override
        public void onTouchDragStarted() {
            TopAlignedVerticalDrawer.this.onTouchDragStarted();
        }
    };

    /**
     * Fed from onTouchEvent; an upward fling closes the drawer.
     */
    protected SimpleFlingDetector contentFlingGestureDetector;
    /**
     * Created on the first attachCloseOnTapHandler call and shared by every view passed to it
     * afterwards.
     */
    GestureDetectorCompat backgroundGestureDetector;

    public DrawerListener drawerListener;

    public View.OnClickListener mCloseNavigationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TopAlignedVerticalDrawer.this.closeAnimated();
        }
    };

    /**
     * Views must be looked up before handlers are attached, and the VerticalDragBar is created
     * last so that the bar and content view already exist. It starts in the TOP (closed) state.
     */
    public TopAlignedVerticalDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.top_aligned_vertical_drawer, this, true);

        dragBar = (FrameLayout) findViewById(R.id.drawer_drag_bar);
        container = (ClipableFrameLayout) findViewById(R.id.drawer_container);
        backgroundFader = findViewById(R.id.fader);

        // the fader starts fully transparent
        backgroundFader.setAlpha(0f);

        attachCloseOnTapHandler(backgroundFader);
        attachCloseOnTapHandler(dragBar);

        this.contentFlingGestureDetector = new SimpleFlingDetector(getContext(), new SimpleFlingDetector.FlingListener() {

            @Override
            public void onFling() {
                TopAlignedVerticalDrawer.this.onUpFlingGestureForClosing();
            }
        }, SimpleFlingDetector.FlingDirection.UP);

        // ViewGroups skip onDraw by default. onDraw must run because it advances the drag bar each
        // frame.
        setWillNotDraw(false);

        verticalDragBar = new VerticalDragBar(getContext(), dragBar, this, getContentView(), dragBarEventListener,
                VerticalDragBar.DragBarState.TOP);
    }

    public TopAlignedVerticalDrawer(Context context) {
        this(context, null, 0);
    }

    public TopAlignedVerticalDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stops a fling from restarting a close that is already under way.
     */
    final void onUpFlingGestureForClosing() {
        if (!isClosing()) closeAnimated();
    }

    void attachCloseOnTapHandler(View view) {
        if (backgroundGestureDetector == null) {
            backgroundGestureDetector = new GestureDetectorCompat(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            TopAlignedVerticalDrawer.this.closeAnimated();
                            return true;
                        }
                    });
        }

        // Returning true consumes every event on this view, so touches never pass through it to
        // views underneath. Only a single tap-up triggers a close.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                backgroundGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public FrameLayout getDragBarContainer() {
        return dragBar;
    }

    public FrameLayout getContainer() {
        return container;
    }

    /**
     * A layout pass resets child bounds changed with setTop/setBottom, so verticalDragBar.onLayout
     * re-pins the bar on every pass. The halfway point and clip are recomputed only when the size
     * changes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if (verticalDragBar != null) verticalDragBar.setHeight(getHeight());

            containerClipBounds.top = 0;
            containerClipBounds.bottom = dragBar.getBottom();
            containerClipBounds.left = 0;
            containerClipBounds.right = right - left;
            container.setClipBounds(containerClipBounds);
        }

        if (verticalDragBar != null) verticalDragBar.onLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (verticalDragBar != null) verticalDragBar.updateOnDraw();
    }

    /**
     * Takes the stream from children once a down lands on the drag bar, or while a drag is in
     * progress.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return verticalDragBar.onInterceptTouchEvent(ev);
    }

    /**
     * Events inside the fader's vertical span are reported as unhandled, although the bar and
     * fling detector still see them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        verticalDragBar.onTouchEvent(ev);
        this.contentFlingGestureDetector.onTouchEvent(ev);
        return !eventIsOnFader(ev);
    }

    private boolean eventIsOnFader(MotionEvent event) {
        return Views.isEventWithinViewVertically(event, backgroundFader);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected abstract ViewGroup createContentLayout(Context context);

    protected abstract View getContentView();

    protected void onTouchDragStarted() {

    }

    protected void onTouchDragFinished() {

    }


    /**
     * Alpha grows with the bar's bottom. For example, with a height of 1000, a bar of 100 and a
     * bar bottom of 450, 450/900 gives 0.5. The fader's top follows the bar, so it covers only the
     * area below the drawer.
     */
    private void updateBackgroundFader(float dragBarHeight) {
        int top = dragBar.getBottom();
        float heightSurplus = getHeight() - dragBarHeight;
        float alpha = top / heightSurplus;
        backgroundFader.setTop(top);
        backgroundFader.setAlpha(alpha);
    }

    /**
     * Keeps the content's height but aligns its bottom with the bar's bottom. For example, content
     * of 800 with a bar bottom of 300 puts the content top at -500. The clip's left and right keep
     * the values from the last layout.
     */
    protected void onDrawerMoved(int top, int bottom) {
        containerClipBounds.top = 0;
        containerClipBounds.bottom = dragBar.getBottom();
        container.setClipBounds(containerClipBounds);

        int dragBarHeight = dragBar.getHeight();

        View contentView = getContentView();

        if (contentView != null) {
            int viewHeight = contentView.getHeight();
            contentView.setBottom(bottom);
            contentView.setTop(bottom - viewHeight);
        }

        updateBackgroundFader(dragBarHeight);
    }

    /**
     * View is set to open (ie, so the drawer is bottom aligned)
     */
    public void open() {
        verticalDragBar.setToBottom();
    }

    /**
     * Drawer is set to closed, top aligned
     */
    public void close() {
        verticalDragBar.setToTop();
    }

    /**
     * Ignored while the bar is already moving up.
     */
    public void closeAnimated() {
        if (!isClosing()) {
            verticalDragBar.animateToTop();
        }
    }

    /**
     * The listener is told before the animation starts; onDrawerOpened runs again through the bar
     * callback when the bottom is reached.
     */
    public void openAnimated() {
        if (drawerListener != null) {
            drawerListener.onDrawerOpened();
        }
        verticalDragBar.animateToBottom();
    }

    /**
     * Closing and opening come from the touch delegate's current direction, not from the bar's
     * state.
     */
    protected boolean isClosing() {
        return verticalDragBar.isMovingUp();
    }

    protected boolean isOpening() {
        return verticalDragBar.isMovingDown();
    }

    protected void onDrawerOpened() {
        if (drawerListener != null) {
            drawerListener.onDrawerOpened();
        }
    }

    protected void onDrawerClosed() {
        if (drawerListener != null) {
            drawerListener.onDrawerClosed();
        }
    }

    protected void onDrawerStartedMoving(VerticalDragBar.DragBarState previousState) {

    }
}
