/*
 * Lets a page fragment inside a pager register itself for a tab. Each registered page exposes
 * toolbar setup, visibility updates and its RecyclerView.
 */
package uk.co.quarator.music.ui;

import android.support.v7.widget.RecyclerView;

import uk.co.quarator.music.ui.components.CustomToolbar;

public interface ChildViewPagerFragmentRegister {

    void registerChildViewPagerFragment(ChildViewPagerFragment fragment, int tab);

    interface ChildViewPagerFragment {
        void configureToolbar(CustomToolbar toolbar);
        void setVisiblePage(boolean visible);
        RecyclerView getRecyclerView();
    }
}
