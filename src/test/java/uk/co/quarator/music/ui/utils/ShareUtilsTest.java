/*
 * Checks that sharing a recommended track opens a chooser wrapping a plain-text send intent. The
 * text holds the title, the artist, the app's handle and a track URL built from the config's base
 * on the local server.
 */
package uk.co.quarator.music.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.await;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.open;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.page;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.row;
import static uk.co.quarator.music.ui.clips.ClipsFragmentTest.text;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.tracks.TracksFragment;
import uk.co.quarator.music.ui.tracks.TracksFragmentRecommended;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTrackIsSharedThroughAChooserWithTheConfigsTrackUrl() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        TracksFragment tracks = (TracksFragment) open(main, R.id.navigation_bar_tracks);
        View recommended = page(tracks, TracksFragmentRecommended.class);
        // The recommended list loads from the stub server asynchronously, so the title is awaited
        // before its card is read.
        await(() -> text(recommended, "Northern Lights") != null);
        row(text(recommended, "Northern Lights")).findViewById(R.id.tracks_card_add_share).findViewById(R.id.share_button_container).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The URL ends in the track's id, rec1, under the info/tracks path of the configured base.
        assertEquals("Northern Lights - The Foxes @musicapp http://127.0.0.1:8089/info/tracks/rec1", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
