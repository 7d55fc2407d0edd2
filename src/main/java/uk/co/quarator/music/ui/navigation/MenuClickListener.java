/*
 * Handles the toolbar menu button: it syncs the bar's highlighted page with the fragment's current
 * page, then opens the bar.
 */
package uk.co.quarator.music.ui.navigation;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final NavigationFragment navigationFragment;

    MenuClickListener(NavigationFragment navigationFragment) {
        this.navigationFragment = navigationFragment;
    }

    @Override
    public void onClick(View view) {
        // navigate changes navigationPage without touching the bar view, so the bar is brought
        // back in step here each time, before it opens.
        navigationFragment.navigationBarView.setNavigationPage(navigationFragment.navigationPage);
        navigationFragment.navigationBarView.open(true);
    }
}
