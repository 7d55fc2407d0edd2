/*
 * Hosts the playlists pages in a ViewPager with tabs. The static factory stores a start page and
 * an initial recommended position in the arguments. onCreateViewPager passes the recommended
 * position to the pager adapter when arguments exist, then announces the page title for
 * accessibility. onInitialized jumps to defaultIndex(), which prefers the stored start page, then
 * the base class's index, then the recommended page.
 */
package uk.co.quarator.music.ui.playlists;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.viewbase.ViewPagerFragment;

public class PlaylistsFragment extends ViewPagerFragment {
    private static final String PAGE_START_INDEX = "PAGE_START_INDEX";
    private static final String INITIAL_RECOMMENDED_POSITION = "INITIAL_RECOMMENDED_POSITION";

    /**
     * Both values are always stored, so fragments made here always have arguments containing both
     * keys.
     */
    public static PlaylistsFragment playlistFragment(int pageStartIndex, int initialRecommendedPosition){
        Bundle args = new Bundle();
        args.putInt(PAGE_START_INDEX, pageStartIndex);
        args.putInt(INITIAL_RECOMMENDED_POSITION, initialRecommendedPosition);
        PlaylistsFragment playlistsFragment = new PlaylistsFragment();
        playlistsFragment.setArguments(args);
        return playlistsFragment;
    }

    @Override
    public void onCreateViewPager(final ViewPager pager) {

        if (getArguments()!=null){
            // Bundle.getInt returns 0 if the key is absent, so arguments without
            // INITIAL_RECOMMENDED_POSITION pass 0.
            pager.setAdapter(new PlaylistsFragmentPagerAdapter(getChildFragmentManager(), getActivity(), getArguments().getInt(INITIAL_RECOMMENDED_POSITION)));
        } else {
            pager.setAdapter(new PlaylistsFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
        }

        final String pageTitle = getPageTitle();
        // Announce the page title for accessibility once the pager has been posted to
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.announceForAccessibility(pageTitle);
            }
        });
    }

    @Override
    public void onInitialized(ViewPager pager, TabLayout tabLayout, Bundle bundle) {
        // Moves to the default page index without animation.
        pager.setCurrentItem(defaultIndex(), false);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.nav_item_playlists);
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        // These are set before the base class's configureToolbar runs.
        toolbar.setShowMenu(true);
        toolbar.setTitle(getPageTitle());
        super.configureToolbar(toolbar);
    }

    @Override
    public int defaultIndex() {
        // Lookup order: the stored start page if present, then the base class's index if
        // non-negative, otherwise the ordinal of the RECOMMENDED page.
        if ( getArguments()!=null && getArguments().containsKey(PAGE_START_INDEX))
            return getArguments().getInt(PAGE_START_INDEX);
        return super.defaultIndex() >= 0 ? super.defaultIndex() : PlaylistsFragmentPagerAdapter.Page.RECOMMENDED.ordinal();
    }
}
