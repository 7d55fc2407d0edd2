/*
 * Fades the playlists grid's blur view with scrolling and requests the next page of
 * recommendations once the bottom is reached.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.support.v7.widget.RecyclerView;

import uk.co.quarator.music.engine.Engine;

class ColdStartFragmentPlaylists$2 extends android.support.v7.widget.RecyclerView.OnScrollListener
{

    final ColdStartFragmentPlaylists this$0;
    public void onScrolled(RecyclerView recyclerview, int dx, int dy)
    {
        // A staggered grid reports one first-visible position per span; only the first span's
        // value is used.
        int firstVisiblePositions[] = new int[this$0.getLayoutManager().getSpanCount()];
        this$0.getLayoutManager().findFirstVisibleItemPositions(firstVisiblePositions);
        int firstVisiblePosition = firstVisiblePositions[0];
        if (firstVisiblePosition == 0)
        {
            int top = this$0.getLayoutManager().findViewByPosition(firstVisiblePosition).getTop();
            // Alpha is how far the first item has moved above the padded top, divided by
            // offsetAlpha and capped at 1; e.g. padding 0, top -24 and offset 48 give 0.5.
            float alpha = Math.min(1.0F, (float)(recyclerview.getPaddingTop() - top) / this$0.offsetAlpha);
            this$0.blurView.setAlpha(alpha);
        } else
        if (this$0.blurView.getAlpha() != 1.0F)
        {
            this$0.blurView.setAlpha(1.0F);
        }
        this$0.blurView.invalidate();
        // The next page is requested only when the grid can't scroll further down, more pages
        // exist, none is in flight and the last request hasn't failed, so a failure stops paging.
        if (!recyclerview.canScrollVertically(1) && Engine.getInstance().getColdStartController().hasMoreRecommendedPlaylists() && !Engine.getInstance().getColdStartController().isRequestingRecommendedPlaylists() && !Engine.getInstance().getColdStartController().hasFailedRequestingRecommendedPlaylists())
        {
            Engine.getInstance().getColdStartController().requestRecommendedPlaylists();
        }
    }

    ColdStartFragmentPlaylists$2(ColdStartFragmentPlaylists playlists)
    {
        super();
        this$0 = playlists;
    }
}
