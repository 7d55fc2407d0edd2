/*
 * Hosts a tabbed ViewPager whose subclasses supply the pages in onCreateViewPager and finish setup
 * in onInitialized. Child page fragments register themselves by index. The resulting map is used
 * to mark which page is visible, to pass toolbar setup to the current page, and to point the
 * custom app bar behavior at that page's RecyclerView. The selected page is saved in shared
 * preferences under the page title and restored when the view is created. Tabs fade as the app bar
 * scrolls away.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.BackgroundImageSetter;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.ChildViewPagerFragmentRegister;
import uk.co.quarator.music.ui.RightActionProviderHolder;
import uk.co.quarator.music.ui.ToolbarAccessor;
import uk.co.quarator.music.ui.components.CustomAppBarBehavior;
import uk.co.quarator.music.ui.components.CustomToolbar;

public abstract class ViewPagerFragment extends BaseFragment implements ChildViewPagerFragmentRegister {

    public static final String LAST_PAGE_SHARED_PREFERENCES = "last_page_shared_preferences";

    /**
     * Filled by registerChildViewPagerFragment and looked up with the pager position to reach the
     * fragment shown on a page.
     */
    Map<Integer, ChildViewPagerFragment> childFragments = new WeakHashMap<>();

    ViewPager viewPager;
    TabLayout tabLayout;
    AppBarLayout appBarLayout;

    CustomAppBarBehavior appBarBehavior;
    /**
     * Page selected when the view was created; a child registering at this index binds its list to
     * the app bar behavior, because onPageSelected is not called for that first page.
     */
    private int loadPage;
    private Runnable setUpRunnable;

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            float allowance = tabLayout.getHeight();

            // tabs fade out as the app bar scrolls by the tab layout's height
            float a = Math.abs(i) / allowance;
            // With tabs 48 px tall, an offset of -24 gives alpha 0.5 and -48 gives 0, so the tabs
            // are gone once the bar has scrolled by their height.
            float alpha = 1 - a;

            tabLayout.setAlpha(alpha);
            appBarLayout.invalidate();
        }
    };

    public abstract void onCreateViewPager(ViewPager viewPager);

    public abstract void onInitialized(ViewPager viewPager, TabLayout tabLayout, Bundle savedInstanceState);

    protected abstract String getPageTitle();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);

        tabLayout = (TabLayout)view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Keeps the selected tab in step with swipes as well as with tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);

        if (getActivity() instanceof BackgroundImageSetter) {
            ((BackgroundImageSetter)getActivity()).registerViewPager(viewPager);
        }

        // The adapter must be set before setupWithViewPager, which builds the tabs from it.
        onCreateViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);

        onInitialized(viewPager, tabLayout, savedInstanceState);

        // defaultIndex gives -1 when no page was saved, so this clamps it to 0; a saved 2 opens
        // the third page.
        loadPage = Math.max(defaultIndex(), 0);
        viewPager.setCurrentItem(loadPage, false);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        // Replaces the app bar's CoordinatorLayout behavior with the custom one that
        // registerChildViewPagerFragment and onPageSelected feed RecyclerViews to.
        appBarBehavior = new CustomAppBarBehavior();
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams());
        layoutParams.setBehavior(appBarBehavior);
        appBarLayout.setLayoutParams(layoutParams);

        // Posted so it runs after the current view work. pageChangeListener is attached only here,
        // so the setCurrentItem above does not save a page or touch the app bar through it.
        setUpRunnable = new Runnable() {
            @Override
            public void run() {
                configureToolbar();
                ChildViewPagerFragment fragment = childFragments.get(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.setVisiblePage(true);
                }
                viewPager.addOnPageChangeListener(pageChangeListener);
            }
        };
        viewPager.post(setUpRunnable);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the setup runnable if it has not run yet, so it cannot act on a destroyed view.
        viewPager.removeCallbacks(setUpRunnable);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Lets the activity forward child fragment registrations and toolbar requests to this
        // fragment.
        if (getActivity() instanceof RightActionProviderHolder) {
            ((RightActionProviderHolder)getActivity()).setChildViewPagerFragmentRegister(this);
        }
    }

    /**
     * Reads the page saved under this fragment's page title, or -1 if none was stored.
     */
    public int defaultIndex() {
        SharedPreferences preferences = getContext().getSharedPreferences(LAST_PAGE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        int i = preferences.getInt(getPageTitle(), -1);
        return i;
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Only the fragment at the selected index is told it is visible; every other
            // registered page is told it is not.
            for (Integer key: childFragments.keySet()) {
                childFragments.get(key).setVisiblePage(key == position);
            }
            configureToolbar();

            // Expands the app bar, then on a later pass of the message queue binds the behavior to
            // the new page's list.
            appBarLayout.setExpanded(true, true);
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    appBarBehavior.setRecyclerView(childFragments.get(position).getRecyclerView());
                }
            });

            SharedPreferences preferences = getContext().getSharedPreferences(LAST_PAGE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // Stores the position under the page title; apply writes in the background.
            preferences.edit().putInt(getPageTitle(), position).apply();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void offsetContentBottom(int contentBottom) {
    }

    @Override
    public void registerChildViewPagerFragment(ChildViewPagerFragment viewPagerFragment, int index) {
        // A fragment registering again at the same index replaces the earlier entry.
        childFragments.put(index, viewPagerFragment);

        RecyclerView recyclerView = viewPagerFragment.getRecyclerView();
        // Only the page opened first is bound here; later pages are bound when selected.
        if (index == loadPage) {
            appBarBehavior.setRecyclerView(recyclerView);
        }
    }


    final void configureToolbar() {
        // Does nothing unless the activity exposes a toolbar.
        if (getActivity() instanceof ToolbarAccessor) {
            configureToolbar(((ToolbarAccessor)getActivity()).getToolbar());
        }
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        // viewPager is null until onCreateView runs, and a page that has not registered yet leaves
        // the toolbar untouched.
        if (viewPager != null) {
            ChildViewPagerFragment fragment = childFragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.configureToolbar(toolbar);
            }
        }
    }

}
