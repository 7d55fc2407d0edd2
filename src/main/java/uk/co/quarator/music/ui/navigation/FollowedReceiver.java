/*
 * Turns a local broadcast into a switch to the playlists page, opening the FOLLOWING tab at a
 * position read from the intent. The fragment registers it for "NAVIGATE_FOLLOWED" only while it
 * is resumed.
 */
package uk.co.quarator.music.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.quarator.music.ui.playlists.PlaylistsFragment;
import uk.co.quarator.music.ui.playlists.PlaylistsFragmentPagerAdapter;

class FollowedReceiver extends BroadcastReceiver
{
    final NavigationFragment navigationFragment;

    FollowedReceiver( final NavigationFragment navigationFragment )
    {
        this.navigationFragment = navigationFragment;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // An intent without the extra gives position 0, so the list starts at the top.
        int initialPosition = intent.getIntExtra( "NAVIGATE_ARG_INITIAL_POSITION", 0 );
        // The tab is passed as the enum's ordinal, so this index follows the declared order of
        // PlaylistsFragmentPagerAdapter.Page.
        navigationFragment.navigate( NavigationBarView.NavigationPage.PLAYLISTER, PlaylistsFragment.playlistFragment( PlaylistsFragmentPagerAdapter.Page.FOLLOWING.ordinal
                (), initialPosition ) );
    }
}
