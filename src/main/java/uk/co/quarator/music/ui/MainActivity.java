/*
 * Hosts the signed-in app: toolbar, crossfading background, navigation and player fragments, a
 * root container and a details container. onCreate sends the user back to LaunchActivity unless
 * they are signed in with a token and stations are loaded. A back stack listener records the top
 * BackConsumer and keeps toolbar and view visibility in step. Back presses pass through
 * navigation, player and top fragment before the stack is popped. Between onStart and onStop it
 * listens for comms and authentication events, and logout or an authentication error clears engine
 * state and restarts LaunchActivity. Deep links are passed to the export controller.
 */
package uk.co.quarator.music.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.comms.AuthenticationListener;
import uk.co.quarator.music.engine.comms.CommsContextListener;
import uk.co.quarator.music.engine.export.ExportPollingService;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.PagerCrossfadeImageView;
import uk.co.quarator.music.ui.components.radio.DrawerListener;
import uk.co.quarator.music.ui.navigation.NavigationFragment;
import uk.co.quarator.music.ui.player.PlayInterface;
import uk.co.quarator.music.ui.player.PlayInterfaceHolder;
import uk.co.quarator.music.ui.player.PlayerFragment;
import uk.co.quarator.music.ui.utils.OrientationUtils;

public class MainActivity extends AppCompatActivity implements AuthenticationListener, CommsContextListener,
        BackgroundImageSetter, LogoutInterface, Navigator, RightActionProviderHolder,
        ScrollOffset, SnackBarInterface, ToolbarAccessor, PlayInterfaceHolder {

    private static final String ROOT_FRAGMENT = "ROOT_FRAGMENT";
    private static final String SCROLL_SATE = "SCROLL_SATE";
    /**
     * Set only when the back stack has entries, so it keeps its previous value after the stack
     * empties; null when the top fragment is not a BackConsumer.
     */
    BackConsumer topFragment;
    CustomToolbar customToolbar;

    private NavigationFragment navigationFragment;
    private PlayerFragment playerFragment;

    private View mainFragmentContainer;
    private View detailsContainer;
    private PagerCrossfadeImageView backgroundImage;
    private ChildViewPagerFragmentRegister childViewPagerFragmentRegister;
    /**
     * Filled by pages through storeScrollState, written out in onSaveInstanceState and read back
     * in onCreate; stays null until a page stores one.
     */
    private Bundle scrollState = null;

    private View playerFragmentView;
    /**
     * Makes the toolbar close button behave exactly like a back press.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Opening or closing either drawer changes which views should stay visible to touch
     * exploration.
     */
    private DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened() {
            updateBackgroundFragmentVisibility();
        }

        @Override
        public void onDrawerClosed() {
            updateBackgroundFragmentVisibility();
        }
    };

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment backgroundFragment = fragmentManager.findFragmentByTag(ROOT_FRAGMENT);

            // Details entries are named with their tag, so the entry name finds the fragment on
            // top of the stack.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                Fragment topFragment = fragmentManager.findFragmentByTag(backStackEntry.getName());
                MainActivity.this.topFragment = topFragment instanceof BackConsumer ? ((BackConsumer) topFragment) : null;
            }

            if (backgroundFragment != null) {
                // When nothing consumes back on top, or the root is itself on top, the root
                // fragment configures the toolbar again; root fragments must extend BaseFragment
                // or the cast throws.
                if (topFragment == null || backgroundFragment == topFragment) {
                    //show the fragment correctly if it's the background one on top
                    ((BaseFragment) backgroundFragment).configureToolbar(customToolbar);
                }
            }

            updateBackgroundFragmentVisibility();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Engine.getInstance().getAnalyticsManager().logIn();

        OrientationUtils.setOrientation(this);

        // All three must hold; for example, a signed-in user with no stations loaded is sent to
        // LaunchActivity.
        if (Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class) &&
                Engine.getInstance().getCommsContext().getBbcIdOAuthToken() != null &&
                Engine.getInstance().getStationsProvider().hasStations()) {
            setContentView(R.layout.main_layout);

            backgroundImage = (PagerCrossfadeImageView) findViewById(R.id.background_fragment);
            customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
            customToolbar.setOnCloseButtonListener(closeListener);
            mainFragmentContainer = findViewById(R.id.container);


            playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment);
            navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
            navigationFragment.configureToolbar(customToolbar);
            navigationFragment.setDrawerListener(drawerListener);
            playerFragment.setDrawerListener(drawerListener);
            playerFragmentView = findViewById(R.id.player_fragment);
            detailsContainer = findViewById(R.id.details_container);

            // The initial fragment is pushed only on a fresh start; after recreation the fragment
            // manager restores the fragments and only the scroll state is read.
            if (savedInstanceState == null) {
                navigationFragment.pushInitialFragment();
            } else {
                scrollState = savedInstanceState.getParcelable(SCROLL_SATE);
            }

            // Called once by hand so topFragment, the toolbar and visibility match the back stack
            // before listening for later changes.
            onBackStackChangedListener.onBackStackChanged();
            getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Handles a link in the launching intent; onNewIntent handles links that arrive later.
            handleDeepLink(getIntent().getData());

        } else {
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent.getData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started; onStop removes both listeners, so events in the
        // background do not reach this activity.
        Engine.getInstance().getCommsContext().addObserver(this);
        Engine.getInstance().getCommsContext().getCommsHttpClient().setAuthenticationListener(this);
    }

    @Override
    protected void onStop() {
        Engine.getInstance().getCommsContext().removeObserver(this);
        Engine.getInstance().getCommsContext().getCommsHttpClient().setAuthenticationListener(null);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SCROLL_SATE, scrollState);
        super.onSaveInstanceState(outState);
    }

    final void updateBackgroundFragmentVisibility() {

        // With touch exploration on, views behind an open drawer or overlay are hidden so the
        // screen reader skips them. Navigation open hides all four views, the player drawer leaves
        // only the player, and an overlay leaves player and details.
        AccessibilityManager mAccessibilityManager = ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE));
        boolean touchExplorationEnabled = mAccessibilityManager.isTouchExplorationEnabled();

        if (touchExplorationEnabled && navigationFragment.isOpen()) {
            playerFragmentView.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.GONE);
            customToolbar.setVisibility(View.GONE);
            mainFragmentContainer.setVisibility(View.GONE);


        } else if (touchExplorationEnabled && playerFragment.isDrawerOpen()) {
            playerFragmentView.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.GONE);
            customToolbar.setVisibility(View.GONE);
            mainFragmentContainer.setVisibility(View.GONE);

        } else if (touchExplorationEnabled && isOverlayOpen()) {
            playerFragmentView.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            customToolbar.setVisibility(View.GONE);
            mainFragmentContainer.setVisibility(View.GONE);

        } else {
            playerFragmentView.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            customToolbar.setVisibility(View.VISIBLE);
            mainFragmentContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * An overlay counts as open when a root fragment exists and a BackConsumer is on top of the
     * back stack.
     */
    private boolean isOverlayOpen() {
        return getSupportFragmentManager().findFragmentByTag(ROOT_FRAGMENT) != null &&
                topFragment != null;
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void pushRootFragment(Fragment fragment) {
        // The root is added, not replaced, and its back stack entry has no name.
        getSupportFragmentManager().beginTransaction().
                add(R.id.container, fragment, ROOT_FRAGMENT).
                addToBackStack(null).
                commit();
    }

    @Override
    public void replaceRootFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        // Pops the current top entry, then adds the fragment as the new root with its own entry.
        getSupportFragmentManager().popBackStack();

        pushRootFragment(fragment);
    }

    @Override
    public void pushDetailsFragment(Fragment fragment, String tag, boolean withAnimation) {
        // withAnimation forces the add; otherwise a fragment already holding the tag blocks a
        // duplicate push.
        if (withAnimation || getSupportFragmentManager().findFragmentByTag(tag) == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.details_container, fragment, tag).
                    addToBackStack(tag).
                    commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Each || short-circuits, so the first consumer that handles back stops the rest from
        // being asked.
        boolean handled = navigationFragment.consumeBack();
        handled = handled || playerFragment.consumeBack();
        handled = handled || (topFragment != null && topFragment.consumeBack());

        if (!handled) {
            // With more than one entry the top one is popped; with one or none left, the
            // navigation fragment may go home, and otherwise the activity finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
            } else {
                if (!navigationFragment.navigatingHomeForBack()) {
                    finish();
                }
            }
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return customToolbar;
    }

    @Override
    public void registerViewPager(ViewPager pager) {
        // backgroundImage is null when onCreate redirected without inflating the layout; these
        // null checks cover that case.
        if (backgroundImage != null) {
            backgroundImage.registerViewPager(pager);
        }
    }

    @Override
    public void registerPageBackground(int position, int backgroundImageResource, boolean fadeInEnabled) {
        if (backgroundImage != null) {
            backgroundImage.registerPageBackground(position, backgroundImageResource, fadeInEnabled);
        }
    }

    /*Begin BackgroundImageSetter*/

    @Override
    public void setBackgroundImage(int image) {
        if (backgroundImage != null) {
            backgroundImage.setImage(image);
        }
    }

    @Override
    public void clearBackgroundImage() {
        if (backgroundImage != null) {
            backgroundImage.clearImages();

        }
    }

    /*End BackgroundImageSetter*/

    @Override
    public void setChildViewPagerFragmentRegister(ChildViewPagerFragmentRegister childViewPagerFragmentRegister) {
        this.childViewPagerFragmentRegister = childViewPagerFragmentRegister;
    }

    @Override
    public ChildViewPagerFragmentRegister getChildViewPagerFragmentRegister() {
        return childViewPagerFragmentRegister;
    }

    /*Begin SnackBarInterface*/

    @Override
    public void showSnackBar(String errorMessage) {
        Snackbar.make(findViewById(R.id.container), errorMessage, Snackbar.LENGTH_LONG).
                setAction(getString(R.string.dismiss_snack_bar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
        // Also announced through the toolbar so screen reader users hear the message.
        customToolbar.announceForAccessibility(errorMessage);

    }

    @Override
    public void showSnackBar(int id) {
        String errorMessage = getString(id);
        Snackbar.make(findViewById(R.id.container), errorMessage, Snackbar.LENGTH_LONG).
                setAction(getString(R.string.dismiss_snack_bar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
        customToolbar.announceForAccessibility(errorMessage);
    }

    /*End SnackBarInterface*/

    @Override
    public PlayInterface getPlayInterface() {
        return playerFragment;
    }

    @Override
    public void storeScrollState(Bundle scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public Bundle getScrollState() {
        return scrollState;
    }

    @Override
    public void authenticationError() {
        // Passes true so LaunchActivity shows the authentication error dialog.
        logout(true);
    }

    @Override
    public void logout() {
        logout(false);
    }

    private void logout(boolean isAuthenticationError) {
        // Clears signed-in state in steps: engine caches, export polling, cold start, parental
        // PIN, comms context, player and navigation history, then restarts LaunchActivity with the
        // error flag.
        Engine.getInstance().getAnalyticsManager().logOut();
        Engine.getInstance().getAuthController().signOut(SignInActivity.class);
        Engine.getInstance().getColdStartController().clear();
        Engine.getInstance().getClipsController().clear();
        Engine.getInstance().getTracksController().clear();
        Engine.getInstance().getPlaylistsController().clear();

        Intent exportIntent = new Intent(this, ExportPollingService.class);
        // The export polling service is stopped before the export controller is cleared.
        stopService(exportIntent);
        Engine.getInstance().getExportController().clear();

        // With the flag false, LaunchActivity.refreshFragment goes to cold start after the next
        // sign-in.
        Engine.getInstance().getColdStartController().setColdStartDone(false);
        Engine.getInstance().getColdStartController().clearCache();

        Engine.getInstance().getAuthController().clearParentalPin(this);
        Engine.getInstance().getAnalyticsManager().setShareStatisticsEnabled(true);
        Engine.getInstance().getCommsContext().reset();

        getPlayInterface().unregisterStopAndClear();
        navigationFragment.clearNavigationHistory(this);

        Intent intent = new Intent(this, LaunchActivity.class);
        intent.putExtra(LaunchActivity.AUTHENTICATION_ERROR, isAuthenticationError);
        startActivity(intent);
        finish();


    }

    /*
    An invalid OAuth token closes the app
     */
    @Override
    public void invalidOAuthError() {
        // Only finishes; unlike logout it clears no stored state.
        finish();
    }

    private void handleDeepLink(Uri data) {
        if (data != null) {
            // Acts only on links whose scheme equals the export_scheme string; path segment 1 must
            // be "export" and segment 2 carries the id. For example, segments [a, export, X] call
            // authenticationReceiver("X", data).
            boolean hasExportScheme = data.getScheme().equals(getString(R.string.export_scheme));
            if (hasExportScheme) {
                List<String> segments = data.getPathSegments();
                if (segments.size() > 1) {
                    switch (data.getPathSegments().get(1)) {
                        case "export":
                            if(segments.size() > 2) {
                                String srid6 = data.getPathSegments().get(2);
                                Engine.getInstance().getExportController().authenticationReceiver(srid6, data);
                            }
                            break;
                    }
                }
            }
        }
    }
}
