/*
 * Supplies one page fragment per Pages value and passes each one its own position. The count is
 * the ordinal of the MAX sentinel, so adding a value before MAX adds a page.
 */
package uk.co.quarator.music.ui.coldstart;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.quarator.music.ui.coldstart.genres.ColdStartFragmentGenres;
import uk.co.quarator.music.ui.coldstart.playlists.ColdStartFragmentPlaylists;
import uk.co.quarator.music.ui.coldstart.stations.ColdStartFragmentStations;

public class ColdStartFragmentPagerAdapter extends FragmentPagerAdapter {

    public ColdStartFragmentPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        switch (Pages.values()[position]) {
            case GENRES:
                return ColdStartFragmentGenres.newInstance(position);
            case RECOMMENDATIONS:
                return ColdStartFragmentPlaylists.newInstance(position);
            case STATIONS:
                return ColdStartFragmentStations.newInstance(position);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // MAX has ordinal 3, giving three pages with indices 0 to 2.
        return Pages.MAX.ordinal();
    }

    /**
     * Declaration order fixes page order, and ColdStartFragment indexes this enum by pager
     * position.
     */
    public enum Pages {
        GENRES,
        STATIONS,
        RECOMMENDATIONS,
        MAX
    }
}
