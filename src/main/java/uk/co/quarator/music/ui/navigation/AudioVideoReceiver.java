/*
 * Turns a local broadcast into a switch to the clips page, opening the RECOMMENDED tab at a
 * position taken from the intent. The fragment registers it for "NAVIGATE_AUDIO_VIDEO" in onResume
 * and unregisters it in onPause.
 */
package uk.co.quarator.music.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.quarator.music.ui.clips.ClipsFragment;
import uk.co.quarator.music.ui.clips.ClipsFragmentPagerAdapter;

class AudioVideoReceiver extends BroadcastReceiver {
    final NavigationFragment navigationFragment;

    AudioVideoReceiver(NavigationFragment navigationFragment) {
        this.navigationFragment = navigationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no such extra, the default is 0.
        int initialPosition = intent.getIntExtra("NAVIGATE_ARG_INITIAL_POSITION", 0);
        // navigate also records CLIPS as the fragment's current page.
        navigationFragment.navigate(NavigationBarView.NavigationPage.CLIPS, ClipsFragment.clipsFragment(ClipsFragmentPagerAdapter.Page.RECOMMENDED.ordinal(), initialPosition));
    }
}
