/*
 * Runs the settings screen end to end under Robolectric against a local stub server. One test
 * sets, checks and clears the parental PIN, shows that a clip with warnings asks for that PIN, and
 * then signs out. The other test checks that screen views reach comScore until Share statistics is
 * turned off. Shared static helpers do the navigation: openSettings opens the drawer and waits for
 * the settings container, row and page reach into its list and its current child page, and frames
 * steps the main looper while drawing the window. Each step leaves PIN or sign-in state in Engine
 * that the next step relies on.
 */
package uk.co.quarator.music.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.comscore.analytics.comScore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.LaunchActivity;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.SignInActivity;
import uk.co.quarator.music.ui.clips.ClipsFragment;
import uk.co.quarator.music.ui.clips.ClipsFragmentPagerAdapter;
import uk.co.quarator.music.ui.dialog.ParentalControlDialog;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set at the start of each test, so stopServer can stop whichever server that test started.
     */
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void parentalPinIsSetAskedForAndClearedThenSignOutLeavesTheUserSignedOut() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        SettingsFragmentContainer container = openSettings(main);

        // Parental controls: a PIN turns them on; a wrong PIN is refused; the same PIN turns them off.
        row(container, SettingsAdapter.Cell.PARENTAL_CONTROLS).performClick();
        // The click swaps the child page asynchronously, so the test waits until the parental page
        // is current before reading its view.
        runUntil(() -> page(container) instanceof SettingsFragmentParentalControls);
        View parental = page(container).getView();
        // With no PIN set, an entry sets one. 9999 then counts as wrong, and entering 1234 again
        // clears it, as the asserts show.
        enterPin(parental, "1234");
        assertTrue(Engine.getInstance().getAuthController().isParentalPinSet(main));
        enterPin(parental, "9999");
        assertTrue(parental.findViewById(R.id.parental_incorrect_pin).isShown());
        enterPin(parental, "1234");
        assertFalse(Engine.getInstance().getAuthController().isParentalPinSet(main));
        // 4321 sets a fresh PIN and leaves it in place. The clip dialog below refuses 1234 and
        // accepts this one.
        enterPin(parental, "4321");
        // Back returns to the main settings page. Closing the container is awaited by its tag
        // disappearing.
        container.consumeBack();
        runUntil(() -> page(container) instanceof SettingsFragment);
        container.getView().findViewById(R.id.close_button).performClick();
        runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(SettingsFragmentContainer.TAG) == null);

        // A clip with warnings asks for the PIN before it plays: a wrong one keeps the dialog open.
        main.findViewById(R.id.menu_button).performClick();
        // The condition is always false, so all 100 steps of 20 ms run, about two seconds of
        // looper time, while the drawer opens.
        frames(main, () -> false);
        main.findViewById(R.id.navigation_bar_clips).findViewById(R.id.navigation_bar_view_item_content).performClick();
        frames(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ClipsFragment);
        runUntil(() -> main.findViewById(R.id.viewpager) != null);
        View clips = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((ViewPager) clips.findViewById(R.id.viewpager)).setCurrentItem(ClipsFragmentPagerAdapter.Page.ALL.ordinal());
        runUntil(() -> text(clips, "Granite in the studio") != null);
        View cell = text(clips, "Granite in the studio");
        // The match is a text view inside the cell. Climbing its parents to the cell layout makes
        // the click reach the row itself.
        while (cell.getId() != R.id.CellLinearLayout) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        runUntil(() -> main.findViewById(R.id.clip_details_play_button) != null);
        main.findViewById(R.id.clip_details_play_button).findViewById(R.id.layout_default_play_button).performClick();
        // The dialog is read straight after the click with no wait, so the PIN check shows it
        // during the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ParentalControlDialog);
        ((EditText) dialog.findViewById(R.id.parental_pin_edit_text)).setText("1234");
        dialog.findViewById(R.id.parental_continue_button).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.parental_pin_edit_text)).setText("4321");
        dialog.findViewById(R.id.parental_continue_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("VideoPlayerActivity"));

        // Sign out through the confirmation dialog: back to the launcher, signed out, PIN gone.
        row(openSettings(main), SettingsAdapter.Cell.BBC_ID).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out finishes MainActivity and starts LaunchActivity. That same intent builds the
        // launcher, which must show its sign-in button.
        runUntil(main::isFinishing);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class));
        assertFalse(Engine.getInstance().getAuthController().isParentalPinSet(main));
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        runUntil(() -> launcher.findViewById(R.id.sign_in_button) != null);
        assertTrue(launcher.findViewById(R.id.sign_in_button).isShown());
    }

    @Test
    public void screenViewsReachComScoreUntilShareStatisticsIsTurnedOff() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        assertEquals("1", comScore.getLabel("signed_in"));
        SettingsFragmentContainer container = openSettings(main);
        // Opening settings is the last screen view sent. lastComScoreMeasurement reads it back
        // from the library.
        assertEquals("music.settings.page", lastComScoreMeasurement().get("name"));

        // The switch row turns sharing off: the opt-out is the last thing sent, later views are not.
        row(container, SettingsAdapter.Cell.SHARE_STATISTICS).performClick();
        assertFalse(Engine.getInstance().getAnalyticsManager().areShareStatisticsEnabled());
        assertEquals("opt-out", lastComScoreMeasurement().get("action_type"));
        // Opening My genres is a new screen view, yet the last measurement is still the opt-out,
        // so nothing was sent for it.
        row(container, SettingsAdapter.Cell.MY_GENRES).performClick();
        runUntil(() -> page(container) instanceof SettingsFragmentGenres);
        assertEquals("opt-out", lastComScoreMeasurement().get("action_type"));

        // Back to settings, with My genres drawn as it slides out.
        container.consumeBack();
        frames(main, () -> false);
        assertTrue(page(container) instanceof SettingsFragment);
    }

    /** Turns Share statistics off through its switch row on the settings page. */
    public static void turnShareStatisticsOff(MainActivity main) throws InterruptedException {
        row(openSettings(main), SettingsAdapter.Cell.SHARE_STATISTICS).performClick();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> lastComScoreMeasurement() throws ReflectiveOperationException {
        // setAccessible opens the private field, and get(null) works because the field is static.
        Field last = comScore.class.getDeclaredField("lastMeasurement");
        last.setAccessible(true);
        return (Map<String, String>) last.get(null);
    }

    /**
     * One entry and one button serve to set, check and clear the PIN. What an entry does depends
     * on whether a PIN is already set.
     */
    private static void enterPin(View parental, String pin) {
        ((EditText) parental.findViewById(R.id.parental_pin_entry)).setText(pin);
        parental.findViewById(R.id.parental_button).performClick();
    }

    static Fragment page(SettingsFragmentContainer container) {
        return container.getChildFragmentManager().findFragmentById(R.id.coordinator_layout);
    }

    static View row(SettingsFragmentContainer container, SettingsAdapter.Cell cell) {
        // A cell's ordinal is taken as its adapter position. findViewHolderForAdapterPosition
        // gives no holder for a row that is not laid out, so the row must be on screen.
        RecyclerView list = (RecyclerView) container.getView().findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(cell.ordinal()).itemView.findViewById(R.id.settings_main_container);
    }

    /** Opens the menu and picks Settings, drawing frames while the menu drawer moves. */
    static SettingsFragmentContainer openSettings(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.menu_button).performClick();
        frames(main, () -> false);
        main.findViewById(R.id.navigation_bar_settings).performClick();
        // Frames run until the container is added under its tag. Its view and list can come later,
        // hence the second wait.
        frames(main, () -> main.getSupportFragmentManager().findFragmentByTag(SettingsFragmentContainer.TAG) != null);
        SettingsFragmentContainer container = (SettingsFragmentContainer) main.getSupportFragmentManager().findFragmentByTag(SettingsFragmentContainer.TAG);
        runUntil(() -> container.getView() != null && container.getView().findViewById(R.id.recycler_view) != null);
        return container;
    }

    /** The text view, shown or not, whose text starts with the given text, or null. */
    static TextView text(View view, String text) {
        // Searches depth-first in child order, so the first match wins. Prefix matching lets a
        // caller pass only the start of a text.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void frames(Activity activity, BooleanSupplier done) {
        // The condition is checked before each step, so one that is already true costs nothing.
        // Otherwise at most 100 steps of 20 ms run, two seconds of looper time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drawing the decor view onto a bare Canvas gives every view a draw pass between
            // looper steps, as on screen.
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
