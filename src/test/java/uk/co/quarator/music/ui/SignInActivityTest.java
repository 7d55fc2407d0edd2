/*
 * Checks that sign-in from the splash pager stores the sign-in state and a token, then moves on to
 * the cold start. The static signIn helper is shared with other tests. It launches the app, taps
 * sign in, and pauses the launcher as the system would when another activity comes forward. It
 * then builds SignInActivity from the recorded intent and completes the web sign-in by hand.
 * Finally it resumes the launcher.
 */
package uk.co.quarator.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.launch;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.screen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.coldstart.LetsGetPersonalFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private LocalServer server;

    @After
    public void stopServer() {
        // The only test sets server before signing in.
        server.stop();
    }

    @Test
    public void signInFromTheSplashPagerStoresTheTokenAndStartsColdStart() throws Exception {
        server = LocalServer.start(Start.PORT);
        ActivityController<LaunchActivity> launcher = signIn();
        assertTrue(Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class));
        assertTrue(Engine.getInstance().getCommsContext().getBbcIdOAuthToken() != null);
        // After sign-in the launcher moves to the cold-start personalisation screen.
        runUntil(() -> screen(launcher.get()) instanceof LetsGetPersonalFragment);
        assertTrue(screen(launcher.get()) instanceof LetsGetPersonalFragment);
    }

    /**
     * Starts the app and signs in through the splash pager's button and SignInActivity; the test plays
     * the web view's part, which Robolectric's WebView does not: it fetches the page and hands the
     * redirect it gets to the web view's client. Returns the launcher, resumed after sign-in.
     */
    public static ActivityController<LaunchActivity> signIn() throws Exception {
        ActivityController<LaunchActivity> launcher = launch();
        LaunchActivity activity = launcher.get();
        // The sign-in button appears only once the start-up data has loaded.
        runUntil(() -> activity.findViewById(R.id.sign_in_button) != null);
        activity.findViewById(R.id.sign_in_button).performClick();
        launcher.pause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup();
        WebView webView = find(signIn.get().getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header of the first response can be read;
        // getHeaderField makes the connection.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        // Handing the redirect to the client acts as the web view navigating to it.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        runUntil(() -> signIn.get().isFinishing());
        assertTrue(signIn.get().isFinishing());

        // The launcher that started sign-in comes back to the front.
        return launcher.resume();
    }

    /**
     * Depth-first search returning the first WebView, or null if there is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
