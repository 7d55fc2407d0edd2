/*
 * Supplies the tracks tab fragments to a pager, mapping each position to a Page constant by
 * ordinal. getItem and getPageTitle both index Page.values() with the position. getCount returns
 * the ordinal of COUNT, which limits positions to the three real pages.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TracksFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    public TracksFragmentPagerAdapter(FragmentManager fm, Context fragmentContext) {
        super(fm);
        context = fragmentContext;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Each fragment created here gets its position as the "INDEX" argument.
        switch (Page.values()[position]) {
            case MY_TRACKS:
                fragment = new TracksFragmentMy();
                break;
            case RECOMMENDED:
                fragment = new TracksFragmentRecommended();
                break;
            case FIND:
                fragment = new TracksFragmentFind();
                break;
            default:
                // Reached only for COUNT, which getCount keeps out of range; no arguments are set
                // in that case.
                fragment = null;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("INDEX", position);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // COUNT is last, so its ordinal (3) equals the number of real pages; a new page must be
        // declared before COUNT and given a case in both switches.
        return Page.COUNT.ordinal();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int stringId;
        switch (Page.values()[position]) {
            case MY_TRACKS:
                stringId = TracksFragmentMy.getTitleId();
                break;
            case RECOMMENDED:
                stringId = TracksFragmentRecommended.getTitleId();
                break;
            case FIND:
                stringId = TracksFragmentFind.getTitleId();
                break;
            default:
                stringId = 0;
                break;
        }
        return context.getResources().getString(stringId);
    }

    public enum Page {
        MY_TRACKS,
        RECOMMENDED,
        FIND,
        COUNT
    }
}
