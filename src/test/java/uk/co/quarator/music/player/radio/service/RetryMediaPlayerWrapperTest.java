/*
 * Drives RetryMediaPlayerWrapper against a fake InternalMediaPlayer that logs the calls it
 * receives. The fake also keeps the listener the wrapper registers, so the test can play the
 * stream player's part by firing events through it. The wrapper's own callbacks go into the same
 * log. The main looper is advanced 2 s after each error so that scheduled retries run. The log is
 * then compared with the expected order of calls.
 */
package uk.co.quarator.music.player.radio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackEventListener;
import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.player.radio.util.PlaybackListenerAdaptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryMediaPlayerWrapperTest {

    /**
     * One ordered log that mixes player calls with the wrapper's state and error callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set when the wrapper registers itself on the fake player.
     */
    private PlaybackEventListener playerEvents;

    /** Records what the wrapper asks of the stream player, and keeps the listener it registers. */
    private final RetryMediaPlayerWrapper.InternalMediaPlayer player = new RetryMediaPlayerWrapper.InternalMediaPlayer() {
        @Override public void stop() { calls.add("stop"); }
        @Override public void setPlayable(PlayableItem item) { calls.add("setPlayable " + item.getId()); }
        @Override public void start() { calls.add("start"); }
        @Override public void release() { }
        @Override public void setVolume(float volume) { }
        @Override public void seekTo(int position) { calls.add("seekTo " + position); }
        @Override public void addPlaybackEventListener(PlaybackEventListener listener) { playerEvents = listener; }
    };

    @Test
    public void failedStreamIsRetriedFromWhereItStoppedUntilFortySecondsOfFailures() throws Exception {
        RetryMediaPlayerWrapper wrapper = new RetryMediaPlayerWrapper(player);
        wrapper.setPlaybackEventListener(new PlaybackListenerAdaptor() {
            @Override
            public void onPlayerStateUpdated(String id, PlaybackState newState, PlaybackState oldState) {
                calls.add(newState.toString());
            }

            @Override
            public void onPlaybackError(String id, ErrorReason errorReason) {
                calls.add("error " + errorReason);
            }
        });
        final PlayableItem item = new PlayableItem(false, "clip", new URL("http://127.0.0.1/clip.m3u8"));
        // The provider hands the item back at once, so each retry reaches setPlayable without
        // waiting.
        wrapper.setPlayable(new RetryMediaPlayerWrapper.PlayableProvider() {
            @Override
            public String getPlayableId() {
                return "clip";
            }

            @Override
            public void requestPlayable(RetryMediaPlayerWrapper.OnPlayableReceivedListener listener) {
                listener.onPlayableReceived(item);
            }
        });
        wrapper.play();
        playerEvents.onPlayerStateUpdated("clip", PlaybackState.PLAYING, PlaybackState.BUFFERING);
        // Reports 5000 ms of 60000 played, the point a retry should resume from.
        playerEvents.onPositionUpdate("clip", 5000, 60000);
        // Clears the log so only what follows the first error is checked.
        calls.clear();

        playerEvents.onPlaybackError("clip");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After one error and 2 s, the wrapper reports BUFFERING, stops the player twice, sets the
        // same item again, seeks to the last position 5000 and starts.
        assertEquals("[BUFFERING, stop, stop, setPlayable clip, seekTo 5000, start]", calls.toString());

        int retries = 1;
        // Capped at 30 errors so the loop ends even if the error is never reported.
        while (!calls.contains("error OTHER") && retries < 30) {
            playerEvents.onPlaybackError("clip");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            retries++;
        }
        // A retry every 2 s while the 40 s window lasts, then the failure is reported.
        assertEquals(20, Collections.frequency(calls, "start"));
        // The last two log entries must be the IDLE state followed by the OTHER error.
        assertEquals("[IDLE, error OTHER]", calls.subList(calls.size() - 2, calls.size()).toString());
        assertFalse(wrapper.isPlaying());
    }
}
