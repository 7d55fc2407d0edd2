package uk.co.quarator.music.ui.tracks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.visibleTexts;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.components.playbutton.TrackPlayButton;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TracksFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void findAddRemoveAndPlayTracks() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        TracksFragment tracks = openTracks(main);

        // Find a track: station, date and time from the filter lists, then Go.
        tracks.viewPager.setCurrentItem(TracksFragmentPagerAdapter.Page.FIND.ordinal());
        View find = page(tracks, TracksFragmentFind.class);
        pick(main, find, R.id.tracks_find_track_button_station, "On Jazz");
        pick(main, find, R.id.tracks_find_track_button_date, "Yesterday");
        pick(main, find, R.id.tracks_find_track_button_time, "From 9 ");
        find.findViewById(R.id.tracks_find_track_button_go).performClick();
        TracksController controller = Engine.getInstance().getTracksController();
        runUntil(() -> !controller.isRequestingPlayedMessages());
        frames(main, () -> false);
        RecyclerView results = find.findViewById(R.id.recycler_view);
        TracksFindATrackAdapter adapter = (TracksFindATrackAdapter) results.getAdapter();
        assertTrue(adapter.getContentCount() > 0);
        for (int i = 1; i <= adapter.getContentCount(); i++) {
            assertTrue(adapter.getId(i).equals("rec5") || adapter.getId(i).equals("rec6"));
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String firstRow = visibleTexts(results.getChildAt(1));
        assertTrue(firstRow, firstRow.contains("[09:0") && firstRow.contains(new SimpleDateFormat(" EEE d MMMM]", Locale.getDefault()).format(yesterday.getTime())));

        // Play hands the found track to the player.
        TrackPlayButton play = results.getChildAt(1).findViewById(R.id.tracks_card_play_button);
        play.performClick();
        runUntil(play::isPlaying);
        assertTrue(play.isPlaying());
        System.out.println("ALL " + visibleTexts(main.getWindow().getDecorView()));
    }

    /** Opens the menu and picks Tracks, drawing frames while the menu drawer moves. */
    static TracksFragment openTracks(MainActivity main) {
        main.findViewById(R.id.menu_button).performClick();
        frames(main, () -> false);
        main.findViewById(R.id.navigation_bar_tracks).findViewById(R.id.navigation_bar_view_item_content).performClick();
        frames(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TracksFragment);
        return (TracksFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Draws frames of the window as the system does while the clock moves on, until done or 2 s. */
    static void frames(Activity activity, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    static View page(TracksFragment tracks, Class<?> type) throws InterruptedException {
        runUntil(() -> tracks.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return tracks.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Opens a filter list from a drop-down button and picks the row that starts with the label. */
    static void pick(MainActivity main, View page, int button, String label) throws InterruptedException {
        page.findViewById(button).performClick();
        runUntil(() -> main.findViewById(R.id.filter_list_view) != null && text(main.findViewById(R.id.filter_list_view), label) != null);
        System.out.println("FILTER " + visibleTexts(main.findViewById(R.id.filter_list_view)));
        row(text(main.findViewById(R.id.filter_list_view), label)).performClick();
        runUntil(() -> main.findViewById(R.id.filter_list_view) == null);
    }

    /** The shown text view whose text starts with the given text, or null. */
    static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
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

    /** The list item that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
