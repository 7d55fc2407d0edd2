/*
 * Picks the single start-up screen shown in one container from remote config, sign-in state and
 * whether cold start onboarding is finished. refreshFragment makes that choice on create and on
 * every resume. Each show method replaces the container only when its tagged fragment is not
 * already there, so repeated refreshes keep the current screen. Cold-start fragments drive the
 * flow through beginColdStart and finishColdStart, and launchActivitiesComplete hands over to
 * MainActivity. Child pages register page and scroll callbacks here, which are held weakly.
 */
package uk.co.quarator.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.ref.WeakReference;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.ui.coldstart.AuthenticationErrorDialog;
import uk.co.quarator.music.ui.coldstart.ColdStartFragment;
import uk.co.quarator.music.ui.coldstart.ColdStartInterface;
import uk.co.quarator.music.ui.coldstart.ColdStartPageInterface;
import uk.co.quarator.music.ui.coldstart.ColdStartPageInterfaceHolder;
import uk.co.quarator.music.ui.coldstart.LetsGetPersonalFragment;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterface;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterfaceHolder;
import uk.co.quarator.music.ui.coldstart.splash.SplashScreenFragment;
import uk.co.quarator.music.ui.start.KilledFragment;
import uk.co.quarator.music.ui.start.StartHomeFragment;
import uk.co.quarator.music.ui.utils.OrientationUtils;

public class LaunchActivity extends AppCompatActivity implements FragmentRefresher, SnackBarInterface, ColdStartInterface, ColdStartPageInterfaceHolder, ScreenScrollInterfaceHolder {

    /**
     * Each tag both names the fragment put in the container and lets the show methods detect that
     * the screen is already present.
     */
    private static final String COLD_START_SUBMISSIONS_FRAGMENT = "COLD_START_SUBMISSIONS_FRAGMENT";
    private static final String LETS_GET_PERSONAL_FRAGMENT = "LETS_GET_PERSONAL_FRAGMENT";
    /**
     * While a fragment with this tag is in the manager, showStartScreen does nothing.
     */
    private static final String START_FRAGMENT = "START_FRAGMENT";
    private static final String COLD_START_FRAGMENT = "COLD_START_FRAGMENT";
    /**
     * Intent extra key that MainActivity.logout sets to true when sign-out was caused by an
     * authentication error; onCreate reads it to show the error dialog.
     */
    public static final String AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR";
    private static final String SPLASH_FRAGMENT = "SPLASH_FRAGMENT";
    private static final String KILL_SWITCH_FRAGMENT = "KILL_SWITCH_FRAGMENT";

    /**
     * Held weakly so the activity does not keep a registered page alive; the getters return null
     * before anything is set or once the referent is collected.
     */
    private WeakReference<ColdStartPageInterface> coldStartPageInterface;
    private WeakReference<ScreenScrollInterface> screenScrollInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated layout uses this theme.
        setTheme(R.style.Theme_MusicTheme);
        super.onCreate(savedInstanceState);
        OrientationUtils.setOrientation(this);
        setContentView(R.layout.launch_layout);
        // Places the first screen; onResume calls this again, and the tag checks stop a second
        // copy from being created.
        refreshFragment();

        // A null savedInstanceState limits the dialog to first creation, so recreating the
        // activity (for example on rotation) does not show another copy.
        if (savedInstanceState == null && getIntent().getBooleanExtra(AUTHENTICATION_ERROR, false) ) {
            new AuthenticationErrorDialog().show(getSupportFragmentManager(),null);
        }
    }

    private void replace(Fragment fragment, String tag){
        // Replace drops whatever the container held and adds no back stack entry, so back never
        // returns to an earlier launch screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        //If the current activity has applied the back pressed to the scroll position
        if (getScreenScrollInterface() == null || !getScreenScrollInterface().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void refreshFragment() {
        // Checks run in a fixed order: missing config, then app switched off, then signed in with
        // a token, then login. For example, active config and a signed-in user with a null token
        // end up at showLogin.
        RemoteConfig remoteConfig = Engine.getInstance().getConfigManager().getRemoteConfig();
        if (remoteConfig == null) {
            // Without remote config the start screen is shown, with isFromColdStart false.
            showStartScreen(false);
        } else if (!remoteConfig.isAppActive()) {
            showKillSwitch();
        } else if (Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class) &&
                Engine.getInstance().getCommsContext().getBbcIdOAuthToken() != null) {
            // A signed-in user goes straight to the start screen once cold start is marked done;
            // otherwise onboarding begins.
            if (Engine.getInstance().getColdStartController().coldStartDone()) {
                showHomeScreenLoading(false);
            } else {
                showColdStart();
            }
        } else {
            showLogin();
        }
    }

    private void showStartScreen(boolean isFromColdStart){
        if (getSupportFragmentManager().findFragmentByTag(START_FRAGMENT) == null) {
            replace(StartHomeFragment.newInstance(isFromColdStart), START_FRAGMENT);
        }
    }

    private void showKillSwitch(){
        if (getSupportFragmentManager().findFragmentByTag(KILL_SWITCH_FRAGMENT) == null) {
            replace(new KilledFragment(), KILL_SWITCH_FRAGMENT);
        }
    }

    private void showHomeScreenLoading(boolean isFromColdStart){
        // finishColdStart sets the done flag and shows the start screen unless a submissions
        // fragment is present.
        if (getSupportFragmentManager().findFragmentByTag(COLD_START_SUBMISSIONS_FRAGMENT) == null) {
            finishColdStart(isFromColdStart);
        }
    }

    private void showColdStart(){
        // Checking both onboarding tags stops a resume during onboarding from restarting it or
        // sending the requests again.
        if (getSupportFragmentManager().findFragmentByTag(LETS_GET_PERSONAL_FRAGMENT) == null &&
                getSupportFragmentManager().findFragmentByTag(COLD_START_FRAGMENT) == null) {
            // Genre, station and followed-item requests start before the intro screen so the data
            // can load while it is shown.
            Engine.getInstance().getGenresProvider().requestAvailableGenres();
            Engine.getInstance().getStationsProvider().requestAvailableStations();
            Engine.getInstance().getColdStartController().requestFollowedStations();
            Engine.getInstance().getColdStartController().requestFollowedGenres();

            replace(new LetsGetPersonalFragment(), LETS_GET_PERSONAL_FRAGMENT);
        }
    }

    private void showLogin(){
        if (getSupportFragmentManager().findFragmentByTag(SPLASH_FRAGMENT) == null) {
            replace(new SplashScreenFragment(), SPLASH_FRAGMENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the routing again each time the activity returns to the foreground, so a change in
        // config or sign-in state takes effect.
        refreshFragment();
    }

    @Override
    public void setColdStartPageInterface(ColdStartPageInterface coldStartPageInterface) {
        // Each call replaces the earlier reference; passing null gives a wrapper whose getter
        // returns null.
        this.coldStartPageInterface = new WeakReference<>(coldStartPageInterface);
    }

    @Override
    public ColdStartPageInterface getColdStartPageInterface() {
        return coldStartPageInterface != null ? coldStartPageInterface.get() : null;
    }

    @Override
    public ScreenScrollInterface getScreenScrollInterface() {
        return screenScrollInterface != null ? screenScrollInterface.get() : null;
    }

    @Override
    public void setScreenScrollInterface(ScreenScrollInterface screenScrollInterface) {
        this.screenScrollInterface = new WeakReference<>(screenScrollInterface);
    }

    @Override
    public void beginColdStart() {
        // Has no tag check, unlike the show methods, so each call puts in a new ColdStartFragment.
        replace(new ColdStartFragment(), COLD_START_FRAGMENT);
    }

    @Override
    public void finishColdStart(boolean isFromColdStart) {
        // The flag is stored before showing the start screen, so later refreshFragment calls take
        // the home path instead of cold start.
        Engine.getInstance().getColdStartController().setColdStartDone(true);
        showStartScreen(isFromColdStart);

    }

    @Override
    public void showSnackBar(String errorMessage) {
        // The action listener is empty; tapping the action only dismisses the bar.
        Snackbar.make(findViewById(R.id.container), errorMessage, Snackbar.LENGTH_LONG).
                setAction(getString(R.string.dismiss_snack_bar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    @Override
    public void showSnackBar(int id) {
        // Same as the String overload but takes a string resource id.
        Snackbar.make(findViewById(R.id.container), id, Snackbar.LENGTH_LONG).
                setAction(getString(R.string.dismiss_snack_bar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    public void launchActivitiesComplete() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes on the launch intent's data URI so MainActivity.handleDeepLink can act on it.
        intent.setData(this.getIntent().getData());
        // CLEAR_TOP removes anything above an existing MainActivity in the task instead of
        // stacking another copy; finish then removes this activity.
        final int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        intent.addFlags(flags);
        startActivity(intent);
        finish();
    }

}
