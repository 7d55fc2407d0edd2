/*
 * Walks the clips page from the menu: Recommended, All with a genre filter, and My clips with
 * media filters. It covers details, favourites, share and the video app or store fallback.
 * Favourites are checked by reading the stub server directly with get. The public static helpers
 * find views by text prefix, climb to list rows, open pages and filters, and run the looper with
 * runUntil or drawn frames; other tests can reuse them.
 */
package uk.co.quarator.music.ui.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.visibleTexts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.player.PlayerFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ClipsFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        // The test sets server before anything else.
        server.stop();
    }

    @Test
    public void clipsTabsFiltersDetailsFavouritesShareAndPlay() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Opening returns the fragment that replaced the container's earlier content.
        ClipsFragment clips = (ClipsFragment) open(main, R.id.navigation_bar_clips);
        TabLayout tabs = clips.getView().findViewById(R.id.tabs);

        // Recommended (the first tab shown): an audio clip's play button hands it to the player.
        View recommended = page(clips, ClipsFragmentRecommended.class);
        await(() -> text(recommended, "The Foxes live") != null);
        // Tapping a row's main content opens the clip's details.
        row(text(recommended, "The Foxes live")).findViewById(R.id.main_content).performClick();
        await(() -> main.findViewById(R.id.clip_details_title) != null);
        main.findViewById(R.id.details_container).findViewById(R.id.layout_default_play_button).performClick();
        PlayerFragment player = (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.player_fragment);
        await(() -> player.getPlayState() != null);
        assertEquals("clip1", player.getPlayState().getPlayingId());
        main.findViewById(R.id.details_container).findViewById(R.id.add_button_container).performClick();
        // The favourite is checked on the stub server, not in the app.
        await(() -> get("/pal/music/pulp/v2/favourites/clips").contains("\"clip1\""));
        back(main);

        // All, filtered by genre: only the rock clip stays.
        tabs.getTabAt(ClipsFragmentPagerAdapter.Page.ALL.ordinal()).select();
        View all = page(clips, ClipsFragmentAll.class);
        await(() -> text(all, "DJ Kite mix") != null);
        filter(main, "Rock");
        // The open bracket matches a shown text that begins with "Viewing Rock".
        await(() -> text(all, "DJ Kite mix") == null && visibleTexts(all).contains("[Viewing Rock"));

        // Its details: add to favourites, share, play the video in the video app, or the store without it.
        row(text(all, "Granite in the studio")).findViewById(R.id.CellLinearLayout).performClick();
        await(() -> main.findViewById(R.id.clip_details_title) != null);
        View details = main.findViewById(R.id.details_container);
        details.findViewById(R.id.add_button_container).performClick();
        await(() -> get("/pal/music/pulp/v2/favourites/clips").contains("\"clip2\""));
        details.findViewById(R.id.share_button_container).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the send intent.
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8089/info/clips/clip2"));
        details.findViewById(R.id.layout_default_play_button).performClick();
        Intent video = app.getNextStartedActivity();
        // With the video app installed, play starts an activity in the package named in resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.iplayer_package_name), video.getComponent().getPackageName());
        // Robolectric now fails to start activities that nothing resolves. Adding a resolver for
        // the store intent lets only that fallback start.
        app.checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=air.uk.co.bbc.android.mediaplayer"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        details.findViewById(R.id.layout_default_play_button).performClick();
        assertEquals(store.getData(), app.getNextStartedActivity().getData());
        back(main);

        // My clips: the favourite, filtered by media type, then removed from its details.
        tabs.getTabAt(ClipsFragmentPagerAdapter.Page.MY_CLIPS.ordinal()).select();
        View my = page(clips, ClipsFragmentMy.class);
        await(() -> text(my, "Granite in the studio") != null && text(my, "The Foxes live") != null);
        // Play all plays the audio clips on from My clips, which the player shows; the list carries on.
        my.findViewById(R.id.clips_audio_plat_all_button).findViewById(R.id.layout_default_play_button).performClick();
        await(() -> player.getPlayState().isContinuousPlay());
        // The condition never holds, so 100 frames of 20 ms run, about 2 s, for the player to show
        // where it plays from.
        frames(main, () -> false);
        assertEquals("My clips", ((TextView) main.findViewById(R.id.playing_from_text)).getText().toString());
        filter(main, "Audio");
        await(() -> text(my, "Granite in the studio") == null);
        filter(main, "Video");
        await(() -> text(my, "Granite in the studio") != null);
        row(text(my, "Granite in the studio")).findViewById(R.id.CellLinearLayout).performClick();
        await(() -> main.findViewById(R.id.clip_details_title) != null);
        main.findViewById(R.id.details_container).findViewById(R.id.add_button_container).performClick();
        // Removing from details takes clip2 off the server's favourites.
        await(() -> !get("/pal/music/pulp/v2/favourites/clips").contains("\"clip2\""));
    }

    /** Opens the menu and picks a page, drawing frames while the menu drawer moves. */
    public static android.support.v4.app.Fragment open(MainActivity main, int item) {
        main.findViewById(R.id.menu_button).performClick();
        frames(main, () -> false);
        android.support.v4.app.Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container);
        main.findViewById(item).findViewById(R.id.navigation_bar_view_item_content).performClick();
        // Draws frames until the container holds a different fragment, up to 100 frames.
        frames(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.container) != before);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void frames(Activity activity, BooleanSupplier done) {
        // Each frame advances the main looper 20 ms and draws the window onto a blank Canvas, so
        // animations and draw-time work run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /** Opens the page's filter from the toolbar and picks the row that starts with the label. */
    public static void filter(MainActivity main, String label) throws InterruptedException {
        main.findViewById(R.id.menu_button2).performClick();
        // Waits for the filter list and for a shown row that starts with the label.
        runUntil(() -> main.findViewById(R.id.filter_list_view) != null && text(main.findViewById(R.id.filter_list_view), label) != null);
        row(text(main.findViewById(R.id.filter_list_view), label)).performClick();
        // The list is gone once the choice closes the filter.
        runUntil(() -> main.findViewById(R.id.filter_list_view) == null);
    }

    public static View page(android.support.v4.app.Fragment tabs, Class<?> type) {
        // The first child fragment of the type; get throws if the tab has none yet.
        return tabs.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Runs the app until done, which must then hold. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        runUntil(done);
        assertTrue(done.getAsBoolean());
    }

    public static void back(MainActivity main) throws InterruptedException {
        main.onBackPressed();
        // Back is done once no fragment is left in the details container.
        runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.details_container) == null);
    }

    public static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Start.PORT + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer test");
            // The body is decoded with the default charset; any IO failure fails the test.
            return new String(c.getInputStream().readAllBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown text view whose text starts with the given text, or null. */
    public static TextView text(View view, String text) {
        // Only shown TextViews count, matched by prefix, with the first match in depth-first order
        // returned.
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

    /** The list row that holds the view. */
    public static View row(View view) {
        // The view must sit inside an AdapterView or RecyclerView; otherwise the climb runs past
        // the top of the tree.
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
