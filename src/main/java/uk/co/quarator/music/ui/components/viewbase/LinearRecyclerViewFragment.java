/*
 * Uses a LinearLayoutManager built from the fragment's context as the list layout for
 * RecyclerViewFragment.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.LinearLayoutManager;

public abstract class LinearRecyclerViewFragment<ADAPTER extends BaseRecyclerViewAdapter> extends RecyclerViewFragment<ADAPTER, LinearLayoutManager> {

    @Override
    protected LinearLayoutManager createRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
