/*
 * Opens Home as a signed-in user, binds to PlayerService and reads its playback manager for state
 * and the current title. Stored playback positions come from the SQLite position store. Every test
 * must call openHome first, because it starts the stub server and sets service, and the helpers
 * and stopServer rely on both. The service's own start intents are only recorded by Robolectric,
 * so after each notification click or media button the test drains them into onStartCommand. play
 * then advances the main looper with short real sleeps until a condition holds, so players and the
 * server can progress.
 */
package uk.co.quarator.music.player.radio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.player.PlaybackBindHelper;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionLookup;
import uk.co.quarator.music.player.radio.postiondatabase.SqliteMediaPlaybackPositionStore;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.components.playbutton.ClipPlayButton;
import uk.co.quarator.music.ui.components.playbutton.PlaylistPlayButton;
import uk.co.quarator.music.ui.components.playbutton.TrackPlayButton;
import uk.co.quarator.music.ui.player.radio.PACPlayerView;
import uk.co.quarator.music.ui.settings.SettingsFragmentTest;
import uk.co.quarator.stubs.LocalServer;

/**
 * Plays from the Home screen through the player service. The host stands in for the system: it
 * hands the service the intents that the app starts it with, sends the media button broadcast, and
 * lets the clock run while the stand-in players play. A tall screen shows every Home section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PlayerServiceTest {

    /**
     * The single application context used for broadcasts, binding and the Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * Set by the binding in openHome; state, playing, notification and deliverStartedIntents all
     * read it.
     */
    private PlayerService service;
    /**
     * Increases across the whole test, so each delivered intent gets a new start id.
     */
    private int startId;

    @After
    public void stopServer() throws Exception {
        // Each test calls openHome, which sets server, so it is never null here.
        server.stop();
        // Clears the static connection so the next test's player fragment binds afresh.
        forgetSharedConnection();
    }

    @Test
    public void clipFromHomePlaysAndAnswersNotificationMediaButtonAndPlayer() throws Exception {
        MainActivity main = openHome();
        click(main, ClipPlayButton.class, "DJ Kite mix");
        // A stored position above zero shows that the service has saved progress for that media
        // id, so playback has really moved.
        play(() -> state() == PlaybackState.PLAYING && position("vclip5") > 0);
        assertEquals("DJ Kite mix", ((TextView) notification().findViewById(R.id.line_1_text_view)).getText());

        // Clicking the notification only starts the service with an intent; deliverStartedIntents
        // then hands it to onStartCommand.
        notification().findViewById(R.id.remote_view_button_right).performClick();
        deliverStartedIntents();
        // Reaching at least NOTIFICATION_SEEK_OFFSET shows that the right button skipped the
        // stored position forward.
        play(() -> position("vclip5") >= PlayerService.NOTIFICATION_SEEK_OFFSET);
        notification().findViewById(R.id.small_play_pause_stop).performClick();
        deliverStartedIntents();
        play(() -> state() == PlaybackState.IDLE);

        // The media button broadcast is limited to the app's package and carries a key-up
        // play/pause event for the app's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // Waits until the receiver has started the service, so there is an intent to deliver.
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        deliverStartedIntents();
        play(() -> state() == PlaybackState.PLAYING);

        // Headphones pulled out pause it; the player resumes it, then stops it and its notification.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        play(() -> state() == PlaybackState.IDLE);
        tapPlayer(main);
        play(() -> state() == PlaybackState.PLAYING);
        tapPlayer(main);
        play(() -> state() == PlaybackState.IDLE);
        // Stopping from the player must leave no notification behind.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void tracksFromHomePlayByDirectUrlAndThroughTheMediaSelector() throws Exception {
        // The device decodes the MP3 record and reports music playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + Start.PORT + "/streams/rec2.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The audio manager then reports that music is playing.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        MainActivity main = openHome();
        click(main, TrackPlayButton.class, "Paper Boats");
        play(() -> state() == PlaybackState.PLAYING && position("rec2") > 0);
        click(main, TrackPlayButton.class, "Northern Lights");
        // Switching tracks is checked three ways: the service is playing, rec1 has a stored
        // position, and the title has changed.
        play(() -> state() == PlaybackState.PLAYING && position("rec1") > 0 && playing().equals("Northern Lights"));
    }

    @Test
    public void playlistFromHomePlaysItsTracksInTurn() throws Exception {
        MainActivity main = openHome();
        // Favouriting the playlist makes Home show a playlist play button, which the next line
        // waits for.
        Engine.getInstance().getPlaylistsController().addToFavorites("pl_late");
        play(() -> !find(main.getWindow().getDecorView(), PlaylistPlayButton.class, new ArrayList<>()).isEmpty());
        click(main, PlaylistPlayButton.class, "Late Night Jazz");
        play(() -> state() == PlaybackState.PLAYING && playing().equals("Blue Hour"));
        notification().findViewById(R.id.remote_view_button_right).performClick();
        deliverStartedIntents();
        play(() -> state() == PlaybackState.PLAYING && playing().equals("Nocturne in E"));
        // A play stats request that carries the second track's version pid shows the track change
        // was reported.
        play(() -> server.received().stream().anyMatch(request -> request.startsWith("GET /stats/av?event=play&")
                && request.contains("&version_pid=vrec6&")));
        // The left notification button goes back to the previous track.
        notification().findViewById(R.id.remote_view_button_left).performClick();
        deliverStartedIntents();
        play(() -> state() == PlaybackState.PLAYING && playing().equals("Blue Hour"));
        // Its stream (301 s, through the media selector) plays to the end, and the next track follows.
        ShadowLooper.idleMainLooper(302, TimeUnit.SECONDS);
        play(() -> state() == PlaybackState.PLAYING && playing().equals("Nocturne in E"));
    }

    @Test
    public void playSendsItsStatsToTheStatsServer() throws Exception {
        MainActivity main = openHome();
        click(main, ClipPlayButton.class, "DJ Kite mix");
        play(() -> server.received().toString().contains("event=playing"));
        tapPlayer(main);
        play(() -> server.received().toString().contains("event=pause"));
        // Every stats request must carry this episode and version pair.
        String session = "&episode_pid=vclip5&version_pid=vclip5&";
        List<String> events = new ArrayList<>();
        for (String request : server.received()) {
            assertTrue(request, !request.startsWith("GET /stats/") || request.contains(session));
            if (request.startsWith("GET /stats/av?event=")) {
                // The regex keeps only the event name word after event=.
                events.add(request.replaceFirst("GET /stats/av\\?event=(\\w+).*", "$1"));
            }
        }
        // The events must arrive in exactly this order.
        assertEquals("[play, open, playing, pause]", events.toString());
    }

    @Test
    public void shareStatisticsOffEndsThePlayingStats() throws Exception {
        MainActivity main = openHome();
        click(main, ClipPlayButton.class, "DJ Kite mix");
        play(() -> server.received().toString().contains("event=playing"));
        SettingsFragmentTest.turnShareStatisticsOff(main);
        play(() -> server.received().toString().contains("event=end"));
        // The number of requests received when the end event arrived; only later requests are
        // checked.
        int ended = server.received().size();

        // The clip plays on for half a minute, in which the heartbeat would report three times.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        play(() -> state() == PlaybackState.PLAYING && position("vclip5") >= 30000);
        // A real second lets any late request reach the server before the check.
        Thread.sleep(1000);
        List<String> received = server.received();
        assertFalse(received.subList(ended, received.size()).toString().contains("event=playing"));
    }

    private MainActivity openHome() throws Exception {
        // Also cleared before opening, so the static holds no connection when this test's player
        // binds.
        forgetSharedConnection();
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        // BIND_AUTO_CREATE creates the service if it is not running, and the callback takes the
        // instance from the binder's field.
        app.bindService(new Intent(app, PlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((PlayerService.PlayerServiceBinder) binder).playerService;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Waits for both the binding and a track play button on Home, the sign that Home content
        // has loaded.
        runUntil(() -> service != null && !find(main.getWindow().getDecorView(), TrackPlayButton.class, new ArrayList<>()).isEmpty());
        return main;
    }

    /** Taps the play/pause control of the minimised player. */
    private static void tapPlayer(MainActivity main) {
        // Every shown PACPlayerView is clicked; hidden ones are skipped.
        for (View pac : find(main.getWindow().getDecorView(), PACPlayerView.class, new ArrayList<>())) {
            if (pac.isShown()) {
                pac.performClick();
            }
        }
    }

    private String playing() {
        return service.playbackManager.getCurrentPlayingItem().getTitle();
    }

    /** As in a new process, no player fragment of an earlier test stays bound through the shared connection. */
    private static void forgetSharedConnection() throws Exception {
        // The field is private and static, so reflection clears it and set takes a null target.
        Field sharedConnection = PlaybackBindHelper.class.getDeclaredField("boundConnection");
        sharedConnection.setAccessible(true);
        sharedConnection.set(null, null);
    }

    private PlaybackState state() {
        return service.playbackManager.getPlaybackState();
    }

    /**
     * Each call opens a new store to read what the service last saved. It returns -1 when nothing
     * is stored for the id.
     */
    private long position(String mediaId) {
        try {
            return new SqliteMediaPlaybackPositionStore(app).getPositionEntryForMedia(mediaId).position;
        } catch (MediaPlaybackPositionLookup.PositionEntryNotFoundException notStored) {
            return -1;
        }
    }

    /** Taps the play button of the Home cell that shows the title. */
    private static void click(MainActivity main, Class<?> buttonType, String title) {
        for (View button : find(main.getWindow().getDecorView(), buttonType, new ArrayList<>())) {
            // The button's grandparent is taken as the cell. visibleTexts brackets each text, so
            // only a whole-text match counts.
            if (Start.visibleTexts((View) button.getParent().getParent()).contains("[" + title + "]")) {
                button.findViewById(R.id.layout_default_play_button).performClick();
                return;
            }
        }
        // Fails the test when no cell shows the title.
        throw new AssertionError("no play button for " + title);
    }

    /** Runs the main looper with the clock going, while the players play and the server answers. */
    private static void play(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: each advances the main looper 200 ms and sleeps 50 ms of real time.
        // That allows up to 20 s of looper time and about 5 s of wall time before the final
        // assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the system does with the intents that the app starts its service with. */
    private void deliverStartedIntents() {
        // Drains the recorded start intents in the order they were started, until none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The expanded view of the notification that the service shows now. */
    private View notification() {
        // Inflates the last foreground notification's big RemoteViews into a fresh FrameLayout.
        // Each call reflects the notification as it is now, so its buttons can be clicked.
        return shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
    }

    /**
     * Depth-first, including the root itself; adds every view of the type to found and returns
     * that same list.
     */
    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
