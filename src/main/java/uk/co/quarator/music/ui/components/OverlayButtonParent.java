/*
 * Routes one click listener to either a button child or a content child, depending on whether
 * touch exploration is enabled. The three child ids come from XML attributes, and the children are
 * looked up lazily and cached. setOnClickListener stores the listener and applies the routing, and
 * a touch-exploration listener registered while attached re-runs that routing whenever the state
 * flips. In normal mode, dispatchTouchEvent also makes the button unclickable for any ACTION_DOWN
 * that lands on another touchable child.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;

public class OverlayButtonParent extends FrameLayout {
    /*
        This view allows you to overlay Views (usually a button) via a FrameLayout.

        It also gives fall-back behaviour for accessibility mode, when the expectation will be that the view's background
        is the click target.
    */
    boolean accessibilityOn;

    private AccessibilityManager am;

    private View button;
    private View content;
    private View accessibililtyContent;

    private int buttonId;
    private int contentId;
    private int accessibilityContentId;

    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener;

    View.OnClickListener onClickListener;


    public OverlayButtonParent(Context context) {
        super(context);

        setUp(context, null);
    }

    public OverlayButtonParent(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUp(context, attrs);
    }

    public OverlayButtonParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUp(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverlayButtonParent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setUp(context, attrs);
    }

    private void setUp(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute index 0 is the button id, 1 the content id and 2 the optional
            // accessibility content id; -1 marks an unset id.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OverlayButtonParent, 0, 0);
            try {
                buttonId = a.getResourceId(0, -1);
                contentId = a.getResourceId(1, -1);
                accessibilityContentId = a.getResourceId(2, -1);

            } finally {
                a.recycle();
            }
        }

        if (buttonId == -1 || contentId == -1) {
            throw new IllegalArgumentException("You must specify a button and content view");
        }

        // Without its own id, accessibility mode reuses the normal content view as its click
        // target.
        if (accessibilityContentId == -1) {
            accessibilityContentId = contentId;
        }

        // This call also stores the AccessibilityManager in am, which the attach and detach hooks
        // need.
        accessibilityOn = isAccessibilityOn();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= 19) {
            // The listener is registered only on API 19 and later; on older versions the mode read
            // at construction stays fixed.
            touchExplorationStateChangeListener = new AccessibilityManager.TouchExplorationStateChangeListener() {

                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    accessibilityOn = enabled;

                    // Need to fix click listeners for accessibility/non-accessibility when state changes
                    setOnClickListener(onClickListener);
                }
            };

            // The matching removal in onDetachedFromWindow unregisters this listener once the view
            // leaves the window.
            am.addTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            am.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;

        View mainContent = getMainContent();
        View button = getButton();

        // With no button found, the content view takes the listener even outside accessibility
        // mode.
        if (accessibilityOn || button == null) {
            if (mainContent != null) {
                mainContent.setOnClickListener(l);
                mainContent.setClickable(true);
            }

            if (button != null) {
                button.setOnClickListener(null);
                button.setClickable(false);
            }
        } else {
            // Both content views are cleared here because mainContent is only the view for the
            // current mode, and the other one may still hold a listener from before a switch.
            if (mainContent != null) {
                mainContent.setOnClickListener(null);
                mainContent.setClickable(false);
            }

            if (accessibililtyContent != null) {
                accessibililtyContent.setOnClickListener(null);
                accessibililtyContent.setClickable(false);
            }

            // The button's clickable flag is not set here; dispatchTouchEvent sets it on each
            // ACTION_DOWN.
            button.setOnClickListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View button = getButton();

        if (button != null && !accessibilityOn) {
            // Only ACTION_DOWN is checked, and the flag it sets holds for the rest of that
            // gesture; super still dispatches every event.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Disable the button if there's a hit on another child
                    button.setClickable(!hitChild(ev));
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean hitChild(MotionEvent ev) {
        View button = getButton();

        float x = ev.getX();
        float y = ev.getY();

        // Both this view and the button are skipped. Every other touchable is tested against the
        // touch point in this view's coordinates, with inclusive bounds.
        for (View touchable : getTouchables()) {
            if (touchable == this || touchable == button) {
                continue;
            }

            float left = getRelativeLeft(touchable, this);
            float right = left + touchable.getWidth();

            float top = getRelativeTop(touchable, this);
            float bottom = top + touchable.getHeight();

            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums getLeft up the parent chain until parent is reached. For example, a view at left 10
     * inside a child placed at left 30 gives 40. myView must be a descendant of parent.
     */
    private int getRelativeLeft(View myView, View parent) {
        if (myView == parent) return 0;

        if (myView.getParent() == parent)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent(), parent);
    }


    /**
     * Walks the chain the same way as getRelativeLeft, summing getTop offsets instead.
     */
    private int getRelativeTop(View myView, View parent) {
        if (myView == parent) return 0;

        if (myView.getParent() == parent)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent(), parent);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The accessibility and normal content views both get the description whatever the mode,
        // so a later mode switch needs no update. When they are the same view, it is simply set
        // twice.
        View content = findViewById(accessibilityContentId);
        if (content != null) {
            content.setContentDescription(contentDescription);
        }

        content = findViewById(contentId);
        if (content != null) {
            content.setContentDescription(contentDescription);
        }

        super.setContentDescription(contentDescription);
    }

    private View getButton() {
        if (button == null) {
            button = findViewById(buttonId);
        }

        return button;
    }

    /**
     * Both views are looked up so the cache is ready for either mode, and the current
     * accessibilityOn flag picks which one is returned.
     */
    private View getMainContent() {
        if (accessibililtyContent == null) {
            accessibililtyContent = findViewById(accessibilityContentId);
        }

        if (content == null) {
            content = findViewById(contentId);
        }

        return accessibilityOn ? accessibililtyContent : content;
    }

    private boolean isAccessibilityOn() {
        am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityOn = am.isTouchExplorationEnabled();

        return accessibilityOn;
    }
}
