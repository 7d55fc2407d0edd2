/*
 * Tests the side menu of MainActivity against a LocalServer: each menu item must put its page into
 * the main container, while feedback and settings go into details_container. A second test makes
 * the server refuse tokens and expects sign-out and a return to LaunchActivity with the
 * authentication-error flag. pick and frames are shared with other page tests: pick opens the
 * drawer and clicks an item, and frames advances the main looper and draws the window so drawer
 * moves and fragment changes finish.
 */
package uk.co.quarator.music.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.LaunchActivity;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.SignInActivity;
import uk.co.quarator.music.ui.clips.ClipsFragment;
import uk.co.quarator.music.ui.feedback.FeedbackFragment;
import uk.co.quarator.music.ui.home.HomeFragment;
import uk.co.quarator.music.ui.information.InformationFragment;
import uk.co.quarator.music.ui.playlists.PlaylistsFragment;
import uk.co.quarator.music.ui.settings.SettingsFragmentContainer;
import uk.co.quarator.music.ui.tracks.TracksFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuOpensEachPageFeedbackAndSettings() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        pick(main, R.id.navigation_bar_clips);
        assertTrue(root(main) instanceof ClipsFragment);
        pick(main, R.id.navigation_bar_playlister);
        assertTrue(root(main) instanceof PlaylistsFragment);
        pick(main, R.id.navigation_bar_tracks);
        assertTrue(root(main) instanceof TracksFragment);
        pick(main, R.id.navigation_bar_information);
        assertTrue(root(main) instanceof InformationFragment);
        pick(main, R.id.navigation_bar_home);
        assertTrue(root(main) instanceof HomeFragment);
        pick(main, R.id.navigation_bar_feedback);
        // Feedback opens in details_container, so the check looks there rather than in the main
        // container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.details_container) instanceof FeedbackFragment);
        // Back closes the feedback page before settings is picked.
        main.onBackPressed();
        pick(main, R.id.navigation_bar_settings);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.details_container) instanceof SettingsFragmentContainer);
    }

    /** Pulp refuses the token: the playlists page's request gets 401, and the app signs out to the launcher. */
    @Test
    public void aRefusedTokenSignsOut() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        // Tokens are refused only after main is open, so the playlists request is the first to get
        // 401.
        server.setRefuseTokens(true);
        pick(main, R.id.navigation_bar_playlister);
        runUntil(main::isFinishing);
        assertFalse(Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        // The relaunch must carry AUTHENTICATION_ERROR set to true.
        assertTrue(intent.getBooleanExtra(LaunchActivity.AUTHENTICATION_ERROR, false));
    }

    static Fragment root(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the menu from the toolbar and picks an item, drawing frames while the drawer moves. */
    public static void pick(MainActivity main, int item) {
        // Forty frames of 20 ms, 800 ms in all, let the drawer open before the item is looked up,
        // and forty more let it close after the click.
        main.findViewById(R.id.menu_button).performClick();
        frames(main, 40);
        View view = main.findViewById(item);
        View content = view.findViewById(R.id.navigation_bar_view_item_content);
        (content != null ? content : view).performClick();
        frames(main, 40);
    }

    /** Draws frames of the window as the system does while the clock moves on. */
    public static void frames(MainActivity main, int count) {
        // Each frame advances the main looper by 20 ms and draws the decor view onto a blank
        // Canvas, so frames(main, 10) moves 200 ms.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
