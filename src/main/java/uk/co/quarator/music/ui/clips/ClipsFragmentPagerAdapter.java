/*
 * Supplies the clip pager's three tabs, mapping each position to a Page value in declaration
 * order. Each new fragment gets its position as "INDEX", and the recommended page also gets the
 * starting position given at construction, which is -1 when none is passed. Tab titles come from
 * each page class's static getTitleId.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.quarator.music.ui.components.viewbase.RecyclerViewFragment;

public class ClipsFragmentPagerAdapter extends FragmentPagerAdapter {

    public ClipsFragmentPagerAdapter(FragmentManager fm, Context context) {
        this(fm, context, -1);
    }

    public ClipsFragmentPagerAdapter(FragmentManager fm, Context context, int recommendedPosition) {
        super(fm);
        this.context = context;
        this.initialRecommendedPosition = recommendedPosition;
    }

    private Context context;

    private int initialRecommendedPosition;

    @Override
    public Fragment getItem(int position) {
        RecyclerViewFragment fragmentPage;
        // Positions index Page.values() directly, so position 0 is MY_CLIPS, 1 is RECOMMENDED and
        // 2 is ALL.
        switch (Page.values()[position]) {
            case MY_CLIPS:
                fragmentPage = new ClipsFragmentMy();
                break;
            case RECOMMENDED:
                fragmentPage = new ClipsFragmentRecommended();
                break;
            case ALL:
                fragmentPage = new ClipsFragmentAll();
                break;
            default:
                return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", position);

        // Only the recommended page receives the initial position.
        if (Page.values()[position] == Page.RECOMMENDED) {
            bundle.putInt("INITIAL_POSITION", initialRecommendedPosition);
        }

        fragmentPage.setArguments(bundle);
        return fragmentPage;
    }

    public enum Page {
        MY_CLIPS,
        RECOMMENDED,
        ALL,
        COUNT
    }

    @Override
    public int getCount() {
        // COUNT comes last, so its ordinal, 3, equals the number of real pages, and COUNT itself
        // is never reached as a position.
        return Page.COUNT.ordinal();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int titleId = 0;
        switch (Page.values()[position]) {
            case MY_CLIPS:
                titleId = ClipsFragmentMy.getTitleId();
                break;
            case RECOMMENDED:
                titleId = ClipsFragmentRecommended.getTitleId();
                break;
            case ALL:
                titleId = ClipsFragmentAll.getTitleId();
                break;
        }
        return context.getResources().getString(titleId);
    }
}
