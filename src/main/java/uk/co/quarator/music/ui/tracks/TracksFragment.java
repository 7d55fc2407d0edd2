/*
 * Hosts the tracks pages in a view pager. It opens on the page given in its arguments, otherwise
 * the inherited default, otherwise RECOMMENDED. While attached, it listens for a local
 * SHOW_FIND_A_TRACK broadcast that switches to the FIND page. On a fresh start it resets the Find
 * a Track filters, selects all cold-start stations and requests played messages.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.viewbase.ViewPagerFragment;

public class TracksFragment extends ViewPagerFragment
{
    /**
     * Null until onCreateViewPager runs, which is why the broadcast receiver checks it.
     */
    ViewPager viewPager;

    private static final String PAGE_START_INDEX = "PAGE_START_INDEX";
    public static final String SHOW_FIND_A_TRACK = "SHOW_FIND_A_TRACK";

    /**
     * The FIND page number stored here is read back by defaultIndex, so a fragment built this way
     * opens on that page.
     */
    public static TracksFragment tracksFragmentAtFindATrack()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_START_INDEX, TracksFragmentPagerAdapter.Page.FIND.ordinal());
        TracksFragment fragment = new TracksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateViewPager(final ViewPager viewPager)
    {
        this.viewPager = viewPager;
        viewPager.setAdapter(new TracksFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
        final String pageTitle = getPageTitle();
        // Posting puts the spoken page title on the view's message queue, so it is announced after
        // the current setup call returns rather than in the middle of it.
        viewPager.post(new Runnable()
        {
            @Override
            public void run()
            {
                viewPager.announceForAccessibility(pageTitle);
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast can arrive after onAttach but before the pager exists; in that case it
            // is ignored.
            if (viewPager != null)
            {
                //switch to the find a track page
                viewPager.setCurrentItem(TracksFragmentPagerAdapter.Page.FIND.ordinal(), true);
            }
        }
    };

    @Override
    public void onInitialized(ViewPager viewPager, TabLayout tabLayout, Bundle savedInstanceState)
    {
        // Skipped when state is being restored, so a recreated fragment keeps the user's current
        // filters instead of resetting them.
        if (savedInstanceState == null)
        {
            //set default values for Find a Track
            Engine.getInstance().getTracksController().resetFindATrackDefaults();
            // Runs after the reset and before the request, so played messages are fetched with all
            // cold-start stations selected.
            Engine.getInstance().getTracksController().setFindATrackStations(Engine.getInstance().getStationsProvider().coldStartStations());
            Engine.getInstance().getTracksController().requestPlayedMessages();
        }
    }

    @Override protected String getPageTitle()
    {
        return getString(R.string.view_tracks_pager_title);
    }

    @Override
    public void configureToolbar(CustomToolbar customToolbar)
    {
        customToolbar.setShowMenu(true);
        customToolbar.setTitle(getPageTitle());
        super.configureToolbar(customToolbar);
    }

    @Override
    public int defaultIndex()
    {
        if (getArguments() != null)
        {
            if (getArguments().containsKey(PAGE_START_INDEX))
            {
                return getArguments().getInt(PAGE_START_INDEX);
            }
        }

        // A negative inherited default means none was given, and RECOMMENDED is used instead.
        return super.defaultIndex() >= 0 ? super.defaultIndex() : TracksFragmentPagerAdapter.Page.RECOMMENDED.ordinal();
    }

    @Override
    public void onAttach(Context context)
    {
        // The receiver is registered here and removed in onDetach, so broadcasts are only handled
        // while the fragment is attached.
        super.onAttach(context);

        //LocalBroadcastManager instance to listen for intents to show find a track page
        LocalBroadcastManager.getInstance(context).registerReceiver((broadcastReceiver),
                                                                    new IntentFilter(
                                                                            SHOW_FIND_A_TRACK));
    }

    @Override
    public void onDetach()
    {
        // Unregistered before super.onDetach while getContext still returns the context the
        // receiver was registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }
}
