/*
 * Robolectric tests that walk a signed-in user through the cold-start pager of LaunchActivity
 * against a LocalServer on Start.PORT, tapping genre and station cells and the pager buttons. They
 * then check the engine's ColdStartController and what the server records as followed.
 * openColdStart brings a test to the genre page. click and next find shown views through the
 * recursive cell search, click them and run the main looper so the app reacts before the next
 * step. Each test starts the server in its own body, and the @After method stops whichever server
 * the field holds at the end.
 */
package uk.co.quarator.music.ui.coldstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.screen;
import static uk.co.quarator.music.Start.visibleTexts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.music.ui.LaunchActivity;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.SignInActivityTest;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ColdStartFragmentTest {

    /**
     * Set by each test when it starts the server; a test that restarts the server must store the
     * new one here so stopServer stops it.
     */
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Full happy path: one genre, one station, a back-and-next round trip, one playlist, then
     * finish, ending with the server's follow list and the start of MainActivity.
     */
    @Test
    public void pickedGenreStationAndPlaylistAreFollowedThenHomeStarts() throws Exception {
        server = LocalServer.start(Start.PORT);
        LaunchActivity activity = openColdStart();
        // Texts are matched in the bracketed form the other assertions show visibleTexts
        // producing, so "[Rock]" picks the genre cell whose shown texts include Rock.
        click(activity, R.id.mainLayout, "[Rock]");
        next(activity, R.id.coldstart_next);
        click(activity, R.id.recyclerview_card_station_visible, "[Jazz]");
        next(activity, R.id.coldstart_next);
        // Back and on again, with nothing new to follow: the prefs still count as applied.
        runUntil(() -> Engine.getInstance().getColdStartController().genresAndStationsApplied());
        activity.findViewById(R.id.coldstart_back).performClick();
        next(activity, R.id.coldstart_next);
        runUntil(() -> Engine.getInstance().getColdStartController().genresAndStationsApplied());
        // Checked again as an assertion, so the result does not rest on how runUntil ends its
        // wait.
        assertTrue(Engine.getInstance().getColdStartController().genresAndStationsApplied());
        // With a null text, cell returns the first shown add button in depth-first order, so this
        // follows whichever playlist appears first.
        click(activity, R.id.add_button_container, null);
        // The flag is an AtomicBoolean because the anonymous listener and the later lambda can
        // only capture effectively final locals, so they share one mutable holder.
        AtomicBoolean playlistsApplied = new AtomicBoolean();
        ColdStartControllerListener listener = new DefaultColdStartControllerListener() {
            @Override
            public void playlistPrefsApplied() {
                playlistsApplied.set(true);
            }
        };
        // Registered before finish is pressed so the playlistPrefsApplied callback cannot come
        // before anyone listens.
        Engine.getInstance().getColdStartController().addObserver(listener);
        next(activity, R.id.coldstart_finish);

        // Both must hold: the activity finishing alone does not show that the playlist prefs
        // reached the server.
        runUntil(() -> activity.isFinishing() && playlistsApplied.get());
        assertTrue(playlistsApplied.get());
        Engine.getInstance().getColdStartController().removeObserver(listener);
        String follows = follows();
        // Each URN must appear in the raw response body, which is passed as the failure message so
        // a miss shows what the server held.
        for (String urn : Arrays.asList("urn:pulp:genre:g_rock", "urn:pulp:service:station_jazz", "urn:pulp:playlist:pl_rock")) {
            assertTrue(follows, follows.contains(urn));
        }
        // The next started activity must be the home screen, MainActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void nextNeedsAGenreAndAStationAndTheStationLimitsHold() throws Exception {
        server = LocalServer.start(Start.PORT);
        LaunchActivity activity = openColdStart();
        ColdStartController coldStart = Engine.getInstance().getColdStartController();
        View next = activity.findViewById(R.id.coldstart_next);
        assertFalse(next.isEnabled());
        click(activity, R.id.mainLayout, "[Rock]");
        next(activity, R.id.coldstart_next);
        assertFalse(next.isEnabled());

        // Four stations at most: a fifth tap is refused with a dialog.
        for (String station : Arrays.asList("[Pop]", "[Rock]", "[Jazz]", "[Classical]")) {
            click(activity, R.id.recyclerview_card_station_visible, station);
        }
        // After the fourth station, a limit text appears in the window itself; the dialog comes
        // only on the fifth tap.
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("[That's the limit]"));
        assertTrue(next.isEnabled());
        // Climbs from the Pop cell through its parents to the RecyclerView that holds it, so the
        // list can be scrolled by position.
        View stations = cell(activity.getWindow().getDecorView(), R.id.recyclerview_card_station_visible, "[Pop]");
        while (!(stations instanceof RecyclerView)) {
            stations = (View) stations.getParent();
        }
        ((RecyclerView) stations).scrollToPosition(4);
        click(activity, R.id.recyclerview_card_station_visible, "[Dance]");
        // assertRefused also dismisses the dialog so it does not stay open for the later taps.
        assertRefused("[You can follow up to four stations]");
        // The exact list shows that Dance was not added and that stations keep the order they were
        // tapped in.
        assertEquals(Arrays.asList("station_pop", "station_rock", "station_jazz", "station_classical"), coldStart.followedStations());

        // While cold start runs every station may go, and next waits for one again.
        ((RecyclerView) stations).scrollToPosition(0);
        for (String station : Arrays.asList("[Pop]", "[Rock]", "[Jazz]", "[Classical]")) {
            click(activity, R.id.recyclerview_card_station_visible, station);
        }
        assertTrue(coldStart.followedStations().isEmpty());
        assertFalse(next.isEnabled());

        // Once cold start is done, the last station stays.
        click(activity, R.id.recyclerview_card_station_visible, "[Pop]");
        coldStart.setColdStartDone(true);
        click(activity, R.id.recyclerview_card_station_visible, "[Pop]");
        assertRefused("[Please follow at least one station]");
        assertEquals(Arrays.asList("station_pop"), coldStart.followedStations());
    }

    @Test
    public void prefsThatFailWhileAwayStepBackToTheStationsOnReturn() throws Exception {
        server = LocalServer.start(Start.PORT);
        ActivityController<LaunchActivity> launcher = SignInActivityTest.signIn();
        LaunchActivity activity = openColdStart(launcher);
        click(activity, R.id.mainLayout, "[Rock]");
        next(activity, R.id.coldstart_next);
        click(activity, R.id.recyclerview_card_station_visible, "[Jazz]");
        // With the server down, the next click's attempt to apply the prefs fails.
        server.stop();
        activity.findViewById(R.id.coldstart_next).performClick();
        // The activity is paused and stopped before the failure is recorded, so the failure
        // arrives while the screen is away.
        launcher.pause().stop();
        runUntil(() -> Engine.getInstance().getColdStartController().hasFailedApplyingGenresAndStationsPrefs());
        Bundle state = new Bundle();
        // State is saved into the bundle before destroy, as when the system tears an activity
        // down, so the new activity can be built from it.
        launcher.saveInstanceState(state).destroy();

        // A new server, stored in the field so the @After method stops this one.
        server = LocalServer.start(Start.PORT);
        LaunchActivity back = Robolectric.buildActivity(LaunchActivity.class).setup(state).get();
        // Runs the work the restored activity posted to the main looper before its pages are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Page index 1 is the stations page, the second step after genres; next and back shown and
        // finish hidden mean it is not the last page.
        assertEquals(1, ((ViewPager) back.findViewById(R.id.coldstart_viewPager)).getCurrentItem());
        assertTrue(back.findViewById(R.id.coldstart_next).isShown());
        assertFalse(back.findViewById(R.id.coldstart_finish).isShown());
        assertTrue(back.findViewById(R.id.coldstart_back).isShown());
        ViewGroup dots = (ViewGroup) back.findViewById(R.id.coldstart_pageIndicator);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(2).isSelected());
    }

    /** Signs in, then goes from the "let's get personal" page to the genre page of the pager. */
    private static LaunchActivity openColdStart() throws Exception {
        return openColdStart(SignInActivityTest.signIn());
    }

    /**
     * Takes the launcher controller so a test can keep it and drive the activity's lifecycle
     * itself.
     */
    private static LaunchActivity openColdStart(ActivityController<LaunchActivity> launcher) throws Exception {
        LaunchActivity activity = launcher.get();
        // Waits for both the LetsGetPersonalFragment and its shown nextView, so genesisButton is
        // clicked only once that page is up.
        runUntil(() -> screen(activity) instanceof LetsGetPersonalFragment && activity.findViewById(R.id.nextView).isShown());
        activity.findViewById(R.id.genesisButton).performClick();
        runUntil(() -> cell(activity.getWindow().getDecorView(), R.id.mainLayout, "[Rock]") != null);
        return activity;
    }

    /**
     * Checks the most recent dialog Robolectric saw: it must be showing and hold the message; it
     * is dismissed afterwards.
     */
    private static void assertRefused(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(message));
        dialog.dismiss();
    }

    /**
     * Waits until a matching shown view exists, searches again to click it because the lambda
     * cannot hand the view back, then idles the main looper.
     */
    private static void click(LaunchActivity activity, int id, String text) throws InterruptedException {
        runUntil(() -> cell(activity.getWindow().getDecorView(), id, text) != null);
        cell(activity.getWindow().getDecorView(), id, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the pager's next or finish button to be enabled, clicks it and lets the page settle. */
    private static void next(LaunchActivity activity, int button) throws InterruptedException {
        runUntil(() -> activity.findViewById(button).isEnabled());
        assertTrue(activity.findViewById(button).isEnabled());
        activity.findViewById(button).performClick();
        // One second of main-looper time lets the page change finish before the caller looks at
        // the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the server holds as followed, read from the list the app reads its follows from. */
    private static String follows() throws Exception {
        // Asks the same server the app talks to, with a bearer token in the Authorization header,
        // and returns the body decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Start.PORT + "/pulp/follows/radio").openConnection();
        c.setRequestProperty("Authorization", "Bearer test");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown view with this id whose texts hold the given text (any, for null). */
    private static View cell(View view, int id, String text) {
        if (view.getId() == id && view.isShown() && (text == null || visibleTexts(view).contains(text))) {
            return view;
        }
        // The loop runs only for ViewGroups; for any other view the instanceof check fails at once
        // and the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
