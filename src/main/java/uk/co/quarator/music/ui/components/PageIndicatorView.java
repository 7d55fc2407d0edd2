package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import uk.co.quarator.music.R;

/**
 * A row of dots under a pager, one a page. The dots are the layout's children, or are made from
 * the pager's adapter by setViewPager, which then keeps the dot of the shown page selected.
 */
public class PageIndicatorView extends LinearLayout {

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelected(int index, boolean selected) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).setSelected(selected);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.page_indicator_dot_size);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.page_indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setSelected(viewPager.getCurrentItem(), true);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    setSelected(i, i == position);
                }
            }
        });
    }
}
