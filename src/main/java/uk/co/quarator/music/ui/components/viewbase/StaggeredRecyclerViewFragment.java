/*
 * Fragment base that fixes the layout manager to a vertical staggered grid whose column count
 * comes from the listColumns integer resource.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.StaggeredGridLayoutManager;

import uk.co.quarator.music.R;

public abstract class StaggeredRecyclerViewFragment<ADAPTER extends BaseRecyclerViewAdapter>
        extends RecyclerViewFragment<ADAPTER, StaggeredGridLayoutManager> {
    @Override
    public StaggeredGridLayoutManager createRecyclerViewLayoutManager() {
        return new StaggeredGridLayoutManager(getResources().getInteger(R.integer.listColumns), StaggeredGridLayoutManager.VERTICAL);
    }
}
