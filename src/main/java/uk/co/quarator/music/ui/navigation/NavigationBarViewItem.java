/*
 * Builds one navigation menu entry by inflating an icon-and-text layout into this frame and
 * filling both from the NavigationBarViewItem styleable attributes. Click listeners are passed on
 * to an inner content view rather than kept on the frame.
 */
package uk.co.quarator.music.ui.navigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class NavigationBarViewItem extends FrameLayout {

    private View contentView;

    public NavigationBarViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public NavigationBarViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationBarViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        final View view = inflate(context, R.layout._navigation_bar_view_item, this);
        contentView = view.findViewById(R.id.navigation_bar_view_item_content);
        final TextView textView = (TextView) view.findViewById(R.id.navigation_bar_view_item_text);
        final ImageView imageView = (ImageView) view.findViewById(R.id.navigation_bar_view_item_icon);

        // Attributes are resolved through the theme, with no default style attribute or style
        // resource.
        final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NavigationBarViewItem, 0, 0);
        try {
            // Styleable indices: 1 is the item text, 0 the item icon
            final String itemText = styledAttrs.getString(1);
            final Drawable itemImage = styledAttrs.getDrawable(0);

            textView.setText(itemText);
            // The accessibility label is the item text, a space, then the button description
            // string; for example, "Home" followed by that string.
            textView.setContentDescription(itemText + ' ' + getContext().getString(R.string.content_description_button));
            imageView.setImageDrawable(itemImage);

        } finally {
            // Recycling in finally returns the TypedArray even if reading or applying a value
            // throws.
            styledAttrs.recycle();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes to the inner content view, so taps on it trigger it while the frame
        // itself gets no click listener; contentView is set during construction, so this works as
        // soon as the item exists.
        contentView.setOnClickListener(l);
    }
}
