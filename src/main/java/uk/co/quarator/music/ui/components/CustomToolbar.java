/*
 * Builds an app toolbar by inflating a fixed layout into a FrameLayout. It exposes a menu button,
 * a close button, a title and a right-hand text action button. The right button's label and
 * visibility are saved in a Bundle that wraps the parent's state and are put back on restore.
 * Clicks on the right button are sent through a weakly held listener.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import uk.co.quarator.music.R;

public class CustomToolbar extends FrameLayout {

    private static final String INSTANCE_STATE = "INSTANCE_STATE";
    private static final String RIGHT_ACTION_BUTTON_LABEL = "RIGHT_ACTION_BUTTON_LABEL";
    private static final String RIGHT_ACTION_BUTTON_VISIBLE = "RIGHT_ACTION_BUTTON_VISIBLE";

    private View menuButton;
    private View rightButton;
    private TextView title;
    private TextView rightTextView;
    private ImageButton closeButton;
    /**
     * Held weakly, so the caller must keep its own strong reference to the listener; once the
     * listener is collected, clicks on the right button do nothing.
     */
    Reference<View.OnClickListener> rightActionListener;

    public CustomToolbar(Context context) {
        super(context);
        initialize(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state goes under its own key so that onRestoreInstanceState can unwrap it
        // and pass it back up.
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putString(RIGHT_ACTION_BUTTON_LABEL, rightTextView.getText().toString());
        bundle.putInt(RIGHT_ACTION_BUTTON_VISIBLE, rightButton.getVisibility());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            rightTextView.setText(bundle.getString(RIGHT_ACTION_BUTTON_LABEL));
            // A missing key reads as 0, which is View.VISIBLE. Any value other than the three
            // visibility constants leaves the button as it is.
            switch(bundle.getInt(RIGHT_ACTION_BUTTON_VISIBLE)) {
                case View.VISIBLE:
                    rightButton.setVisibility(View.VISIBLE);
                    break;
                case View.INVISIBLE:
                    rightButton.setVisibility(View.INVISIBLE);
                    break;
                case View.GONE:
                    rightButton.setVisibility(View.GONE);
            }
            // Only the wrapped parent state is passed to super, because the parent class does not
            // expect the Bundle.
            state = bundle.getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    private void initialize(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to the
        // toolbar.
        View view = View.inflate(context, R.layout.view_toolbar, this);
        menuButton = view.findViewById(R.id.menu_button);
        rightButton = view.findViewById(R.id.menu_button2);
        rightTextView = (TextView) view.findViewById(R.id.text);
        title = (TextView) view.findViewById(R.id.title);
        closeButton = (ImageButton) view.findViewById(R.id.close_button);

        // The right button always uses the forwarding listener below, so
        // setRightButtonOnClickListener only swaps the reference and never re-registers.
        rightButton.setOnClickListener(rightActionClickListener);
    }

    public void setShowMenu(boolean showMenu) {
        closeButton.setVisibility(View.GONE);
        menuButton.setVisibility(showMenu ? View.VISIBLE : View.GONE);
    }
    public void setShowClose(boolean showClose) {
        menuButton.setVisibility(View.GONE);
        // Showing the close mode also hides the right action button, because a null title sets it
        // to GONE.
        setRightButtonTitle(null);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public void setOnMenuClickListener(OnClickListener l) {
        menuButton.setOnClickListener(l);
        // The same listener is placed on the whole toolbar as well, so a tap anywhere on it acts
        // like the menu button.
        setOnClickListener(l);
    }

    public void setRightButtonTitle(String value) {
        rightTextView.setText(value);
        // The description is built from the text the view now holds, plus the suffix " button".
        rightTextView.setContentDescription(rightTextView.getText()+ " button");
        // A null value hides the button; an empty string keeps it visible with no label.
        rightButton.setVisibility(value != null ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightActionListener =  new WeakReference<OnClickListener>(listener);
    }

    public void setOnCloseButtonListener(OnClickListener l) {
        closeButton.setOnClickListener(l);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resid) {
        title.setText(resid);
    }

    private OnClickListener rightActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rightActionListener != null && rightActionListener.get() != null) {
                rightActionListener.get().onClick(v);
            }
        }
    };
}
