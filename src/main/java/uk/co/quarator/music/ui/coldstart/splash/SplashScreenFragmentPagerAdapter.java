/*
 * Supplies the splash pages to the pager. getCount is the ordinal of MAX, which is 4, so positions
 * 0 to 3 map through Pages.values() to A to D. Each position builds a SplashPageFragment with its
 * own layout and image, and its position as the index.
 */
package uk.co.quarator.music.ui.coldstart.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.quarator.music.R;

public class SplashScreenFragmentPagerAdapter extends FragmentPagerAdapter {
    public SplashScreenFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        SplashPageFragment fragment = null;

        // The position indexes Pages.values() directly, so the enum order fixes the page order.
        // MAX has no case and would leave the fragment null.
        switch (Pages.values()[position]) {
            case A:
                fragment = SplashPageFragment.newInstance(position, R.layout.splash_browse, R.drawable.screen1);
                break;
            case B:
                fragment = SplashPageFragment.newInstance(position, R.layout.splash_music_programmes, R.drawable.screen2);
                break;
            case C:
                fragment = SplashPageFragment.newInstance(position, R.layout.splash_genres, R.drawable.screen3);
                break;
            case D:
                fragment = SplashPageFragment.newInstance(position, R.layout.splash_favourites_list, R.drawable.screen4);
                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        return Pages.MAX.ordinal();
    }
}
