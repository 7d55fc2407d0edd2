/*
 * Gives a drop-down style button that inflates its own layout and shows a title. The title is
 * taken from the standard android:text attribute in XML and can be changed later through setTitle.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class DropDownMenuButton extends FrameLayout {

    private TextView title;

    public DropDownMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public DropDownMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DropDownMenuButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialise(context, attrs);
    }

    private void initialise(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.widget_drop_down_menu_button, this);
        title = (TextView) view.findViewById(R.id.title);

        // Holds a single entry, so index 0 in the TypedArray below is android:text.
        int[] set = {
                android.R.attr.text
        };

        TypedArray a = context.obtainStyledAttributes(attrs, set);
        try {
            // If android:text is not set in XML this returns null, which leaves the title empty.
            String text = a.getString(0);
            setTitle(text);
        } finally {
            // The array is recycled in finally, so it is returned even if reading or setTitle
            // throws.
            a.recycle();
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resid) {
        title.setText(resid);
    }
}
