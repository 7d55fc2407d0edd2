/*
 * Fades the blur view in while the genre list's first row scrolls away, and holds it fully opaque
 * once that row has left the screen.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import android.support.v7.widget.RecyclerView;

class FragmentGenresBase$3 extends android.support.v7.widget.RecyclerView.OnScrollListener
{

    final FragmentGenresBase this$0;

    public void onScrolled(RecyclerView recyclerview, int dx, int dy)
    {
        int firstVisiblePosition = this$0.getLayoutManager().findFirstVisibleItemPosition();
        if (firstVisiblePosition == 0)
        {
            // Alpha is the first row's distance from the top divided by getOffsetAlpha, capped at
            // 1; e.g. top -150 with an offset of 300 gives 0.5.
            float alpha = Math.min(1.0F, (float)Math.abs(this$0.getLayoutManager().findViewByPosition(firstVisiblePosition).getTop()) / this$0.getOffsetAlpha());
            this$0.blurView.setAlpha(alpha);
        } else
        if (this$0.blurView.getAlpha() != 1.0F)
        {
            this$0.blurView.setAlpha(1.0F);
        }
        this$0.blurView.invalidate();
    }

    FragmentGenresBase$3(FragmentGenresBase base)
    {
        super();
        this$0 = base;
    }
}
