/*
 * Hosts the clips pages in a ViewPager with tabs. The static factory stores the start tab index
 * and an initial recommended position in the fragment arguments. onCreateViewPager builds the
 * pager adapter, passing the recommended position when arguments exist, then announces the page
 * title for accessibility. defaultIndex picks the start tab from the arguments, otherwise from the
 * superclass, and falls back to the RECOMMENDED page when the superclass gives a negative index.
 */
package uk.co.quarator.music.ui.clips;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.viewbase.ViewPagerFragment;

public class ClipsFragment extends ViewPagerFragment {

    private final static String PAGE_START_INDEX = "PAGE_START_INDEX";
    private final static String INITIAL_RECOMMENDED_POSITION = "INITIAL_RECOMMENDED_POSITION";

    public static ClipsFragment clipsFragment(int pageStartIndex, int initialRecommendedPosition) {

        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_START_INDEX, pageStartIndex);
        bundle.putInt(INITIAL_RECOMMENDED_POSITION, initialRecommendedPosition);

        ClipsFragment clipsFragment = new ClipsFragment();
        clipsFragment.setArguments(bundle);

        return clipsFragment;
    }

    @Override
    public void onCreateViewPager(final ViewPager pager) {
        // Without arguments the adapter is built without a recommended position; fragments made by
        // clipsFragment always have both keys.
        pager.setAdapter((getArguments() != null)
                ? new ClipsFragmentPagerAdapter(getChildFragmentManager(), getActivity(), getArguments().getInt(INITIAL_RECOMMENDED_POSITION))
                : new ClipsFragmentPagerAdapter(getChildFragmentManager(), getActivity())
        );

        final String pageTitle = getPageTitle();
        // post queues the announcement on the pager's message queue, so it runs after
        // onCreateViewPager returns rather than during setup.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.announceForAccessibility(pageTitle);
            }
        });
    }

    @Override
    public void onInitialized(ViewPager pager, TabLayout tabLayout, Bundle savedInstanceState) {

    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.clips_simple_title);
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        toolbar.setShowMenu(true);
        toolbar.setTitle(getPageTitle());
        super.configureToolbar(toolbar);
    }

    @Override
    public int defaultIndex() {
        int index;

        // For example, a fragment made by clipsFragment(2, 5) always holds PAGE_START_INDEX and
        // opens on tab 2; the fallback runs only for instances created without that argument.
        if (getArguments() != null && getArguments().containsKey(PAGE_START_INDEX)) {
            index = getArguments().getInt(PAGE_START_INDEX);
        } else {
            index = super.defaultIndex();

            // A negative index, such as -1 from the superclass, falls back to the RECOMMENDED
            // page's ordinal.
            if (index < 0) {
                index = ClipsFragmentPagerAdapter.Page.RECOMMENDED.ordinal();
            }
        }

        return index;

    }
}
