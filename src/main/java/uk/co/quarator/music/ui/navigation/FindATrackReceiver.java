/*
 * Forwards "NAVIGATE_FIND_A_TRACK" broadcasts to onFindTrackPressed. That method either switches
 * to the tracks page or re-broadcasts to a tracks page that is already showing.
 */
package uk.co.quarator.music.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FindATrackReceiver extends BroadcastReceiver {
    final NavigationFragment navigationFragment;

    FindATrackReceiver(NavigationFragment navigationFragment) {
        this.navigationFragment = navigationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        navigationFragment.onFindTrackPressed();
    }
}
