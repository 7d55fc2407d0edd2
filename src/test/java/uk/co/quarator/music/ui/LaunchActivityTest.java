/*
 * Runs the launch screen against the local stub server. The tests cover a normal start that
 * reaches the splash screen with sign-in, a kill switch set in the config, and a retry after
 * starting with no server. Each test launches the app and waits with runUntil for the screen it
 * expects.
 */
package uk.co.quarator.music.ui;

import static org.junit.Assert.assertTrue;
import static uk.co.quarator.music.Start.launch;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.screen;
import static uk.co.quarator.music.Start.visibleTexts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.ui.coldstart.splash.SplashScreenFragment;
import uk.co.quarator.music.ui.start.KilledFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private LocalServer server;

    @After
    public void stopServer() {
        // Null when a test fails before it starts the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startScreenLoadsTheConfigAndMovesOnToSignIn() throws Exception {
        server = LocalServer.start(Start.PORT);
        LaunchActivity activity = launch().get();
        runUntil(() -> screen(activity) instanceof SplashScreenFragment);
        assertTrue(screen(activity) instanceof SplashScreenFragment);
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("[Sign in]"));
    }

    @Test
    public void killSwitchShowsTheConfigsStatus() throws Exception {
        server = LocalServer.start(Start.PORT);
        // Sets the served app status to off, which should lead to the kill screen.
        server.setAppStatus("off");
        LaunchActivity activity = launch().get();
        runUntil(() -> screen(activity) instanceof KilledFragment);
        String texts = visibleTexts(activity.getWindow().getDecorView());
        // visibleTexts joins each shown text in brackets, in view order.
        assertTrue(texts, texts.contains("[This version is switched off][Please update the app to carry on listening.][Update]"));
    }

    @Test
    public void retryAfterAFailedStartMovesOnOnceTheServerIsUp() throws Exception {
        // No server is running yet, so the start fails and the error view appears.
        LaunchActivity activity = launch().get();
        runUntil(() -> activity.findViewById(R.id.error_view).isShown());
        assertTrue(activity.findViewById(R.id.error_view).isShown());

        // The server starts on the same port the app already uses, before Retry is tapped.
        server = LocalServer.start(Start.PORT);
        activity.findViewById(R.id.retry).performClick();
        runUntil(() -> screen(activity) instanceof SplashScreenFragment);
        assertTrue(screen(activity) instanceof SplashScreenFragment);
    }
}
