/*
 * A compound button that inflates a layout with a label and an arrow icon into this frame. It
 * takes its first label from a styled attribute and routes the click listener and the spoken
 * description to the inner container view, not to the frame. The arrow's visibility is set by the
 * caller.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class ActionButton extends FrameLayout {

    private TextView buttonText;

    private ImageView arrowIcon;

    private View buttonContainer;

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public ActionButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public ActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as the root attaches the layout as children, so the lookups below
        // search this view's own children.
        View view = inflate(context, R.layout.action_button, this);
        buttonContainer = view.findViewById(R.id.container);
        buttonText = (TextView) view.findViewById(R.id.action_label);
        arrowIcon = (ImageView) view.findViewById(R.id.arrow);

        // The styled attributes are read after the views are found because setButtonText writes to
        // them.
        TypedArray values =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0);
        try {
            // Index 0 of the ActionButton styleable supplies the starting label.
            setButtonText(values.getString(0));
        } finally {
            values.recycle();
        }
    }

    public void setDisplayArrow(boolean shouldDisplayArrow) {
        if (shouldDisplayArrow) {
            arrowIcon.setVisibility(VISIBLE);
        } else {
            arrowIcon.setVisibility(GONE);
        }
    }

    public void setButtonText(String text) {
        buttonText.setText(text);
        // The description is the label followed by the localized suffix, so a screen reader hears
        // both and not just the visible label.
        buttonContainer.setContentDescription(text +
                " " + getContext().getString(R.string.go_to_suffix));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Listeners are attached to the inner container, which also carries the content
        // description, so the frame itself never gets them.
        buttonContainer.setOnClickListener(l);
    }
}
