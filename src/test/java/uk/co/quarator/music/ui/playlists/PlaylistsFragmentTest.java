/*
 * Tests the playlists page of MainActivity against a LocalServer: the A to Z and recommended tabs,
 * a playlist's details with its tracks, and follow, share and the external music links. It also
 * checks unfollowing from the following tab. Tabs are chosen by the ordinal of
 * PlaylistsFragmentPagerAdapter.Page, and the page, text, row, await and get helpers come from
 * ClipsFragmentTest. The follow state is read back from the server's playlists follow list.
 */
package uk.co.quarator.music.ui.playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.visibleTexts;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.await;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.back;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.get;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.open;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.page;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.row;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.text;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void playlistsTabsDetailsFollowShareAndListenInFull() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        PlaylistsFragment playlists = (PlaylistsFragment) open(main, R.id.navigation_bar_playlister);
        TabLayout tabs = playlists.getView().findViewById(R.id.tabs);

        // A to Z lists the playlists by title.
        tabs.getTabAt(PlaylistsFragmentPagerAdapter.Page.AZ.ordinal()).select();
        View az = page(playlists, PlaylistsFragmentAZ.class);
        // The expected run includes a one-letter text between the titles, in the order they are
        // shown.
        await(() -> visibleTexts(az).contains("[Club Floor][Dance floor fillers][L][Late Night Jazz]"));

        // Recommended opens a playlist's details: its tracks.
        tabs.getTabAt(PlaylistsFragmentPagerAdapter.Page.RECOMMENDED.ordinal()).select();
        View recommended = page(playlists, PlaylistsFragmentRecommended.class);
        await(() -> text(recommended, "Pop Hits") != null);
        row(text(recommended, "Pop Hits")).findViewById(R.id.mainClickArea).performClick();
        await(() -> main.findViewById(R.id.playlistDetailsHeader) != null);
        View details = main.findViewById(R.id.details_container);
        RecyclerView tracks = details.findViewById(R.id.playlistDetailsRecyclerView);
        // Six tracks must be loaded before the list is scrolled by 400 pixels to bring later rows
        // into view.
        await(() -> tracks.getAdapter().getItemCount() == 6);
        tracks.scrollBy(0, 400);
        await(() -> visibleTexts(tracks).contains("[Northern Lights][The Foxes]"));

        // Follow, share, listen in full.
        View addShare = details.findViewById(R.id.addShareExpanded);
        addShare.findViewById(R.id.add_button_container).performClick();
        // Following is checked on the server, by looking for the quoted playlist id in its follows
        // list.
        await(() -> get("/pulp/follows/radio/playlists").contains("\"pl_pop\""));
        addShare.findViewById(R.id.share_button_container).performClick();
        // The share intent travels inside a chooser as EXTRA_INTENT.
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8089/info/playlists/pl_pop"));
        details.findViewById(R.id.spotify).performClick();
        assertEquals("http://open.spotify.com/user/music/playlist/pl_pop", app.getNextStartedActivity().getDataString());
        details.findViewById(R.id.deezer).performClick();
        assertEquals("http://www.deezer.com/playlist/1001", app.getNextStartedActivity().getDataString());
        // The youtube link exists in the layout but is not shown for this playlist.
        assertFalse(details.findViewById(R.id.youtube).isShown());
        back(main);

        // Following shows it; unfollowed from its details, it leaves the server.
        tabs.getTabAt(PlaylistsFragmentPagerAdapter.Page.FOLLOWING.ordinal()).select();
        View following = page(playlists, PlaylistsFragmentMy.class);
        await(() -> text(following, "Pop Hits") != null);
        // In the following tab, the row's click area has the id main_content, not mainClickArea as
        // in the recommended tab.
        row(text(following, "Pop Hits")).findViewById(R.id.main_content).performClick();
        await(() -> main.findViewById(R.id.playlistDetailsHeader) != null);
        // The add button of a followed playlist unfollows it, which is then checked by waiting
        // until the server's list no longer holds its id.
        main.findViewById(R.id.details_container).findViewById(R.id.addShareExpanded).findViewById(R.id.add_button_container).performClick();
        await(() -> !get("/pulp/follows/radio/playlists").contains("\"pl_pop\""));
    }
}
