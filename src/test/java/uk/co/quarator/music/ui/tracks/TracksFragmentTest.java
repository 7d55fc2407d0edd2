/*
 * Tests the tracks screen end to end against a local stub server. One test adds a recommended
 * track to favourites and removes it, finds tracks by station, date and time, and plays one. The
 * other exports favourites to a partner through the terms page, a link back into the app and the
 * polling service. addFavourite is shared by both tests. It leaves one favourite showing under My
 * tracks and returns that page, which later steps keep reading. Waiting is done with runUntil,
 * counted frames and direct looper idling, because the fragments update asynchronously.
 */
package uk.co.quarator.music.ui.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.visibleTexts;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.open;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.page;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.row;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.text;
import static uk.co.quarator.music.ui.navigation.NavigationFragmentTest.frames;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.export.ExportPollingService;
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
    public void favouriteFindAndPlayTracks() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        TracksFragment tracks = (TracksFragment) open(main, R.id.navigation_bar_tracks);

        // A recommended track added to favourites shows under My tracks, where it is removed.
        View my = addFavourite(tracks, "Northern Lights");
        // Removing happens from the My tracks row, not from the recommended card, and the zero
        // message shows once the list is empty.
        row(text(my, "Northern Lights")).findViewById(R.id.add_button_container).performClick();
        runUntil(() -> my.findViewById(R.id.tracks_my_tracks_zero_message).isShown());
        assertTrue(text(my, "Northern Lights") == null);
        // Removed while "added" still shows: the removal stands once that short status ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FavoriteStatus.NOT_FAVORITE, Engine.getInstance().getTracksController().isFavorite("rec1"));

        // Find a track on one station, yesterday from 9 to 10 PM: the jazz station's rotation.
        tracks.viewPager.setCurrentItem(TracksFragmentPagerAdapter.Page.FIND.ordinal());
        View find = page(tracks, TracksFragmentFind.class);
        // Each pick opens a filter list and matches its row by prefix. So "From 9 " selects the 9
        // to 10 PM slot without the rest of its label.
        pick(main, find, R.id.tracks_find_track_button_station, "On Jazz");
        pick(main, find, R.id.tracks_find_track_button_date, "Yesterday");
        pick(main, find, R.id.tracks_find_track_button_time, "From 9 ");
        find.findViewById(R.id.tracks_find_track_button_go).performClick();
        // The search runs through the tracks controller. The results are read only after it stops
        // requesting and 100 frames are drawn.
        runUntil(() -> !Engine.getInstance().getTracksController().isRequestingPlayedMessages());
        frames(main, 100);
        RecyclerView results = find.findViewById(R.id.recycler_view);
        TracksFindATrackAdapter adapter = (TracksFindATrackAdapter) results.getAdapter();
        assertTrue(adapter.getContentCount() > 0);
        // Content positions run from 1 to getContentCount inclusive, and the first result row is
        // child 1. Every result must be one of the jazz station's two records.
        for (int i = 1; i <= adapter.getContentCount(); i++) {
            assertTrue(adapter.getId(i), adapter.getId(i).equals("rec5") || adapter.getId(i).equals("rec6"));
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String firstRow = visibleTexts(results.getChildAt(1));
        // visibleTexts brackets each text. A start time in the 9 PM hour reads like "[21:05", and
        // the date ends its text, for example " Tue 14 March]" for yesterday.
        assertTrue(firstRow, firstRow.contains("[21:0") && firstRow.contains(new SimpleDateFormat(" EEE d MMMM]").format(yesterday.getTime())));

        // Play hands the found track to the player.
        TrackPlayButton play = results.getChildAt(1).findViewById(R.id.playedmessage_play_button);
        play.findViewById(R.id.layout_default_play_button).performClick();
        runUntil(play::isPlaying);
        assertTrue(play.isPlaying());
    }

    @Test
    public void exportFavouriteTracksToAPartner() throws Exception {
        server = LocalServer.start(Start.PORT);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = MainActivityTest.openMain();
        MainActivity main = controller.get();
        View my = addFavourite((TracksFragment) open(main, R.id.navigation_bar_tracks), "Paper Boats");
        // The export buttons are waited for until the disabling overlay over My tracks is hidden.
        runUntil(() -> !my.findViewById(R.id.disable_layout).isShown());

        // Spotify: the terms are agreed, then the partner's page opens in the browser.
        my.findViewById(R.id.spotify_layout).performClick();
        runUntil(() -> main.findViewById(R.id.export_terms_age) != null);
        main.findViewById(R.id.export_terms_age).performClick();
        main.findViewById(R.id.export_terms_confirm).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // The browser's part: the partner's page links back to the app, and Android hands the link
        // to the running MainActivity (singleTop) as a new intent.
        String page = new String(new URL(browser.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Each call removes one queued service start. Draining them here means the next start
        // found belongs to the export.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started before the export; Robolectric runs none of them by itself
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1))).setClass(main, MainActivity.class));

        // The export starts the polling service, run here as the system would; its updates reach
        // the export bar until the export completes.
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(ExportPollingService.class.getName(), started[0].getComponent().getClassName());
        // The started service is built and its onStartCommand is called by hand with the captured
        // intent.
        Robolectric.buildService(ExportPollingService.class, started[0]).create().get().onStartCommand(started[0], 0, 1);
        StringBuilder bar = new StringBuilder();
        // Each pass idles 200 ms and appends the export bar's texts. So the passing "0 of 1" state
        // is kept until the completion dialog appears.
        runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            bar.append(visibleTexts(my.findViewById(R.id.export_bar_container)));
            return ShadowDialog.getLatestDialog() != null;
        });
        assertTrue(bar.toString(), bar.toString().contains("[Exporting to Spotify: 0 of 1]"));
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[Your tracks are now in Spotify]"));
        // After completion the bar shows its idle "Export to" label again.
        assertTrue(visibleTexts(my.findViewById(R.id.export_bar_container)).contains("[Export to]"));
    }

    /** Adds the recommended track to favourites and returns the My tracks page once it shows there. */
    static View addFavourite(TracksFragment tracks, String title) throws InterruptedException {
        View recommended = page(tracks, TracksFragmentRecommended.class);
        // The recommended list loads asynchronously, so the title is awaited before its card is
        // read.
        runUntil(() -> text(recommended, title) != null);
        View card = row(text(recommended, title));
        card.findViewById(R.id.add_button_container).performClick();
        String added = tracks.getString(R.string.add_remove_added);
        // The status text is matched against the app's own string resource. Frames are drawn one
        // at a time until the card shows it.
        runUntil(() -> {
            frames((MainActivity) tracks.getActivity(), 1);
            return text(card, added) != null;
        });
        tracks.viewPager.setCurrentItem(TracksFragmentPagerAdapter.Page.MY_TRACKS.ordinal());
        View my = page(tracks, TracksFragmentMy.class);
        runUntil(() -> text(my, title) != null);
        assertTrue(visibleTexts(my), visibleTexts(my).contains("[Tracks: 1]"));
        return my;
    }

    /** Opens a filter list from a drop-down button and picks the row that starts with the label. */
    static void pick(MainActivity main, View page, int button, String label) throws InterruptedException {
        page.findViewById(button).performClick();
        // The filter list is added to the activity, not the page, so it is looked up through main.
        // Its close is awaited before the next pick.
        runUntil(() -> main.findViewById(R.id.filter_list_view) != null && text(main.findViewById(R.id.filter_list_view), label) != null);
        row(text(main.findViewById(R.id.filter_list_view), label)).performClick();
        runUntil(() -> main.findViewById(R.id.filter_list_view) == null);
    }
}
