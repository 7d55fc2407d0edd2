/*
 * Hosts the navigation bar, tracks which top-level page is current, and swaps the activity's root
 * content through the Navigator when a bar icon, a toolbar click or a local broadcast asks for a
 * page. navigationPage is the state all of them share: navigate sets it, while the bar handlers,
 * the menu listener, back handling and saved state read it. onCreateView must run first, because
 * every other method reaches navigationBarView or navigationPage. The broadcast receivers act only
 * between onResume and onPause.
 */
package uk.co.quarator.music.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.BackConsumer;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.Navigator;
import uk.co.quarator.music.ui.clips.ClipsFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.radio.DrawerListener;
import uk.co.quarator.music.ui.feedback.FeedbackFragment;
import uk.co.quarator.music.ui.home.HomeFragment;
import uk.co.quarator.music.ui.information.InformationFragment;
import uk.co.quarator.music.ui.playlists.PlaylistsFragment;
import uk.co.quarator.music.ui.settings.SettingsFragmentContainer;
import uk.co.quarator.music.ui.tracks.TracksFragment;

public class NavigationFragment extends BaseFragment implements BackConsumer, NavigationBarListener {

    /**
     * Bundle keys for the current page's ordinal and whether the bar was open.
     */
    private static final String NAVIGATION_PAGE = "NAVIGATION_PAGE";
    private static final String MENU_OPEN = "MENU_OPEN";

    /**
     * The inflated root view itself, cast to NavigationBarView. It is null until onCreateView
     * runs. The helper classes in this package read it directly.
     */
    NavigationBarView navigationBarView;

    /**
     * The ordinal is what gets saved, so restoring depends on the enum keeping the same order.
     */
    NavigationBarView.NavigationPage navigationPage;

    /**
     * Each helper keeps a reference back to this fragment.
     */
    private View.OnClickListener onMenuClickListener = new MenuClickListener(this);
    private BroadcastReceiver findATrackReceiver = new FindATrackReceiver(this);
    private BroadcastReceiver audioVideoReceiver = new AudioVideoReceiver(this);
    private BroadcastReceiver followedReceiver = new FollowedReceiver(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        navigationBarView = (NavigationBarView) view;

        navigationBarView.setNavigationBarListener(this);

        if (savedInstanceState != null) {
            // Indexes values() with the saved ordinal. A missing key gives 0, which selects the
            // first declared constant.
            navigationPage = NavigationBarView.NavigationPage.values()[savedInstanceState.getInt(NAVIGATION_PAGE, 0)];
            if (savedInstanceState.getBoolean(MENU_OPEN)) {
                // Reopens the bar if it was open at save time, passing false where the menu click
                // passes true.
                navigationBarView.open(false);
            }
        } else {
            // On a fresh start, the stored last-page preferences are wiped and the fragment starts
            // on HOME.
            clearNavigationHistory(getContext());
            navigationPage = NavigationBarView.NavigationPage.HOME;
        }

        // Runs on both paths, so the bar always highlights the restored or default page.
        navigationBarView.setNavigationPage(navigationPage);


        return view;
    }

    /**
     * Builds a new root fragment for the current page and needs navigationPage, so it must come
     * after onCreateView. HOME and any page without its own case fall through to HomeFragment.
     */
    public void pushInitialFragment(){
        switch (navigationPage) {
            case TRACKS:
                navigate(navigationPage, new TracksFragment());
                break;
            case CLIPS:
                navigate(navigationPage, new ClipsFragment());
                break;
            case PLAYLISTER:
                navigate(navigationPage, new PlaylistsFragment());
                break;
            case INFORMATION:
                navigate(navigationPage, new InformationFragment());
                break;
            default:
                navigate(navigationPage, new HomeFragment());
                break;
        }
    }

    public void clearNavigationHistory(Context context) {
        // Removes every entry in that preferences file. apply commits the change asynchronously.
        context.getSharedPreferences("last_page_shared_preferences", Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the view's isOpen field, the same one consumeBack checks.
        outState.putBoolean(MENU_OPEN, navigationBarView.isOpen);
        outState.putInt(NAVIGATION_PAGE, navigationPage.ordinal());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void configureToolbar(CustomToolbar customToolbar) {
        customToolbar.setOnMenuClickListener(onMenuClickListener);
    }

    @Override
    public void offsetContentBottom(int offset) {

    }

    /**
     * Each bar handler does nothing when its page is already current. That avoids rebuilding the
     * root fragment and logging a duplicate analytics event.
     */
    @Override
    public void onHomeBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.HOME) {
            navigate(NavigationBarView.NavigationPage.HOME, new HomeFragment());
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-home", null);
        }
    }

    @Override
    public void onClipsBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.CLIPS) {
            navigate(NavigationBarView.NavigationPage.CLIPS, new ClipsFragment());
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-clips", null);
        }
    }

    @Override
    public void onPlaylisterBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.PLAYLISTER) {
            navigate(NavigationBarView.NavigationPage.PLAYLISTER, new PlaylistsFragment());
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-playlists", null);
        }
    }

    @Override
    public void onTracksBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.TRACKS) {
            navigate(NavigationBarView.NavigationPage.TRACKS, new TracksFragment());
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-tracks", null);
        }
    }

    @Override
    public void onFeedbackBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.FEEDBACK) {
            // Feedback is pushed as a details fragment over the content rather than replacing the
            // root, so navigationPage stays the same.
            getNavigator().pushDetailsFragment(new FeedbackFragment(), "FeedbackFragment", false);
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-feedback", null);
        }
    }

    @Override
    public void onInformationBarIconPressed() {
        if (navigationPage != NavigationBarView.NavigationPage.INFORMATION) {
            navigate(NavigationBarView.NavigationPage.INFORMATION, new InformationFragment());
            Engine.getInstance().getAnalyticsManager().clickActionEvent("menu-information", null);
        }
    }

    @Override
    public void onSettingsPressed() {
        // Settings opens only if the host activity implements Navigator; otherwise the press is
        // ignored. Like feedback, it leaves navigationPage unchanged.
        if (getActivity() instanceof Navigator) {
            SettingsFragmentContainer settingsFragmentContainer = new SettingsFragmentContainer();
            ((Navigator) getActivity()).pushDetailsFragment(settingsFragmentContainer, "SettingsFragmentContainer", false);
        }
    }

    @Override
    public void onFindTrackPressed(){
        // When the tracks page is not showing, a tracks fragment opened at find-a-track replaces
        // the root. When it is already showing, a "SHOW_FIND_A_TRACK" broadcast goes to the
        // existing page instead, so it is not rebuilt.
        if(navigationPage != NavigationBarView.NavigationPage.TRACKS){
            navigate(NavigationBarView.NavigationPage.TRACKS, TracksFragment.tracksFragmentAtFindATrack());
        } else {
            Intent intent = new Intent("SHOW_FIND_A_TRACK");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public boolean consumeBack() {
        boolean didConsume = false;
        if (navigationBarView.isOpen) {
            navigationBarView.close(true);
            didConsume = true;
        }
        return didConsume;
    }

    /**
     * Goes to HOME through onHomeBarIconPressed, which also logs "menu-home", and returns true. On
     * HOME it returns false, so the caller can let back proceed.
     */
    public boolean navigatingHomeForBack(){
        boolean didNavigate = false;
        if(navigationPage != NavigationBarView.NavigationPage.HOME){
            onHomeBarIconPressed();
            didNavigate = true;
        }
        return didNavigate;
    }

    /**
     * Records the page before replacing the root. The bar's highlight is not updated here;
     * MenuClickListener syncs it when the menu next opens.
     */
    final void navigate(NavigationBarView.NavigationPage page, Fragment fragment){
        navigationPage = page;
        getNavigator().replaceRootFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver is paired with an unregister in onPause, so broadcasts sent while the
        // fragment is paused are not handled.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(findATrackReceiver, new IntentFilter("NAVIGATE_FIND_A_TRACK"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(audioVideoReceiver, new IntentFilter("NAVIGATE_AUDIO_VIDEO"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(followedReceiver, new IntentFilter("NAVIGATE_FOLLOWED"));
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the order used in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(findATrackReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(audioVideoReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(followedReceiver);
        super.onPause();
    }

    /**
     * Both delegates need the view that onCreateView creates.
     */
    public void setDrawerListener(DrawerListener drawerListener) {
        navigationBarView.setDrawerListener(drawerListener);
    }

    public boolean isOpen() {
        // Calls the view's isOpen() method, whereas consumeBack and onSaveInstanceState read its
        // isOpen field.
        return navigationBarView.isOpen();
    }
}
