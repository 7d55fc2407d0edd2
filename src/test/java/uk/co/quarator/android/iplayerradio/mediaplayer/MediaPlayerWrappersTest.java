/*
 * Drives the player classes under Robolectric against a shadowed 60-second clip. One test takes
 * BBCiPlayerRadioMediaPlayer from setPlayable through to completion, one checks
 * MediaPlayerStateWrapper's refusal of calls in the wrong state, and one checks how a live
 * stream's end is reported. context() registers the clip. Listener callbacks are recorded as
 * strings in events, and advance moves time on every looper, so work on the player's own thread
 * runs too. The assertions compare whole event sequences, so both the order and the number of
 * callbacks matter.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.AndroidMediaPlayerWrapper;

@RunWith(RobolectricTestRunner.class)
// A plain application: these tests need the player library, not the app that starts around it.
@Config(application = Application.class)
public class MediaPlayerWrappersTest {

    /**
     * Every player in these tests uses this address, so all of them find the media info registered
     * in context().
     */
    private static final String URL = "http://127.0.0.1/clip.mp3";

    /**
     * JUnit gives each test a new instance, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private Context context() {
        Context context = RuntimeEnvironment.getApplication();
        // MediaInfo(60000, 100) means a 60-second duration and a 100 ms preparation delay. A
        // 2-second advance therefore finishes preparing, and another 60 seconds reaches the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // The success check wants the audio system to report music as well as the player.
        shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        return context;
    }

    /** Runs every looper, the player's control thread's too, for the given time. */
    private static void advance(long millis) {
        // Runs in 100 ms steps, so advance(2000) makes 20 rounds.
        for (long t = 0; t < millis; t += 100) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Skips the main looper, which the next line advances along with the clock, and
                // loopers whose thread has already ended.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // Moving the main clock by 100 ms lets delayed messages, such as the end of the clip,
            // fire as time passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void directUrlPlaysThroughTheAppsPlayerUntilItCompletes() throws Exception {
        BBCiPlayerRadioMediaPlayer player = new BBCiPlayerRadioMediaPlayer(context());
        player.addPlaybackEventListener(new PlaybackEventListener() {
            @Override
            public void onPlayerStateUpdated(String playableId, PlaybackState newState, PlaybackState oldState) {
                events.add(playableId + " " + newState);
            }

            @Override
            public void onPositionUpdate(String playableId, int position, int duration) {
            }

            @Override
            public void onPlaybackComplete(String playableId) {
                events.add(playableId + " complete");
            }

            @Override
            public void onPlaybackError(String playableId) {
                events.add(playableId + " error");
            }
        });
        // The false flag, against true in the live test, makes this an on-demand item whose end is
        // expected to be reported as a completion.
        player.setPlayable(new PlayableItem(false, "clip", new URL(URL)));
        player.start();
        // Two seconds covers the 100 ms preparation delay, so by now the player should report
        // PLAYING.
        advance(2000);
        assertEquals(PlaybackState.PLAYING, player.getPlaybackState());
        advance(60000);
        // The completion is expected before the return to IDLE, and nothing is expected after
        // IDLE.
        assertEquals("[clip BUFFERING, clip PLAYING, clip complete, clip IDLE]", events.toString());
        player.release();
    }

    @Test
    public void stateWrapperRefusesLifecycleCallsInTheWrongState() {
        MediaPlayerStateWrapper wrapper = new MediaPlayerStateWrapper();
        // No playable id has been set yet, so the wrapper starts in IDLE.
        wrapper.attachMediaPlayer(new AndroidMediaPlayerWrapper(new MediaPlayer()));
        wrapper.setEventListener(new MediaPlayerStateWrapper.EventListener() {
            @Override
            public void onStateChange(String trackId, MediaPlayerStateWrapper.State newState,
                    MediaPlayerStateWrapper.State oldState) {
                events.add(oldState + ">" + newState);
            }
        });
        try {
            // Both refused calls throw StateMachineException and fire no state change, which the
            // single recorded transition below confirms.
            wrapper.seekTo(1000);
            fail("seek from IDLE");
        } catch (StateMachineException expected) {
        }
        try {
            wrapper.stop();
            fail("stop from IDLE");
        } catch (StateMachineException expected) {
        }
        // This moves the wrapper from IDLE to INITIALIZED. A second id in INITIALIZED is then
        // refused.
        wrapper.setPlayableIdAndState("clip");
        try {
            wrapper.setPlayableIdAndState("other");
            fail("second id from INITIALIZED");
        } catch (StateMachineException expected) {
        }
        assertEquals("[IDLE>INITIALIZED]", events.toString());
    }

    @Test
    public void liveStreamEndingIsReportedAsAnErrorNotACompletion() throws Exception {
        MediaPlayerFixWrapper wrapper = new MediaPlayerFixWrapper(context());
        wrapper.setEventListener(new MediaPlayerFixWrapper.EventListener() {
            @Override
            public void onStateChange(String playableId, MediaPlayerFixWrapper.State state,
                    MediaPlayerFixWrapper.State previousState) {
                events.add(state.toString());
            }

            @Override
            public void onPlaybackComplete(String playableId) {
                events.add("complete");
            }

            @Override
            public void onPositionUpdate(String playableId, int position, int duration) {
            }

            @Override
            public void onError(String playableId) {
                events.add("error");
            }
        });
        // The true flag marks the item as live.
        wrapper.usePlayableItem(new PlayableItem(true, "live", new URL(URL)));
        wrapper.start();
        // 61 seconds passes the 60-second end with some margin. For a live item the end is
        // expected to come out as an error followed by IDLE, with no completion.
        advance(61000);
        assertEquals("[STARTING, STARTED, error, IDLE]", events.toString());
    }
}
