/*
 * Tests the feedback page opened from the navigation menu against a LocalServer. A fake mail app
 * is registered so the feedback button builds a mail intent from the config's feedback block,
 * wrapped in a chooser. A browser app and then an app for the fb scheme are added, and the test
 * checks which link the Facebook row opens as each appears. addApp gives the shadow package
 * manager one activity with one intent filter for each app.
 */
package uk.co.quarator.music.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.navigation.NavigationFragmentTest;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackButtonStartsTheMailOfTheConfigsFeedbackBlock() throws Exception {
        server = LocalServer.start(Start.PORT);
        // openMain returns a controller; get() hands over the MainActivity it built.
        MainActivity main = MainActivityTest.openMain().get();
        // A mail app on the device, which the helper asks for before it starts the mail.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        addApp(packages, "org.example.mail", Intent.ACTION_SENDTO, "mailto");

        NavigationFragmentTest.pick(main, R.id.navigation_bar_feedback);
        // The feedback page sits in details_container, not in the main container that the other
        // pages use.
        FeedbackFragment feedback = (FeedbackFragment) main.getSupportFragmentManager().findFragmentById(R.id.details_container);
        feedback.getView().findViewById(R.id.feedback_button).performClick();

        // The click starts a chooser, and the mail intent itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the bare address.
        assertEquals("feedback@music.example", email.getData().getSchemeSpecificPart());
        assertEquals("Music app feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // (?s) lets each .+ match across line breaks, and matches() needs the whole body, so the
        // body must end with the prompt line exactly.
        assertTrue(body, body.matches("(?s)App version: .+\nDevice: .+\nAndroid version: .+\n\nTell us what you think:"));

        // The Facebook row: the web address while no app takes the Facebook app's link, then that link.
        addApp(packages, "org.example.browser", Intent.ACTION_VIEW, "https");
        feedback.getView().findViewById(R.id.feedback_facebook).performClick();
        assertEquals("https://www.facebook.com/musicapp", shadowOf(main).getNextStartedActivity().getDataString());
        // Once an app claims the fb scheme, the same click opens the Facebook app's link instead
        // of the web address.
        addApp(packages, "org.example.facebook", Intent.ACTION_VIEW, "fb");
        feedback.getView().findViewById(R.id.feedback_facebook).performClick();
        assertEquals("fb://page/1001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Registers an app whose one activity, named after the package plus ".Main", takes the action
     * with the scheme.
     */
    private static void addApp(ShadowPackageManager packages, String name, String action, String scheme) {
        ComponentName app = new ComponentName(name, name + ".Main");
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents only against filters that hold CATEGORY_DEFAULT,
        // so without it the app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }
}
