/*
 * Runs an Android service that owns the media player and the playback manager, and connects them
 * to the notification, the lock screen and statistics tracking. onCreate builds the switchable
 * player and wraps it for retry. It hands that wrapper, a playback position store and the
 * notification content receiver to PlaybackManager. It then registers listeners that route
 * playback events to the lock screen, the notification wrapper and the stats wrapper. Bound
 * clients reach the manager through the binder, while notification buttons and the static helpers
 * send action intents that onStartCommand maps onto manager calls.
 */
package uk.co.quarator.music.player.radio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.PlaybackService;
import uk.co.quarator.music.player.radio.postiondatabase.SqliteMediaPlaybackPositionStore;
import uk.co.quarator.music.player.radio.remote.LockScreenControllerImpl;
import uk.co.quarator.music.player.radio.remote.NotificationAndLockScreenContentReceiver;
import uk.co.quarator.music.player.radio.remote.notifications.ICSNotificationConstructor;
import uk.co.quarator.music.player.radio.remote.notifications.JellyBeanNotificationConstructor;
import uk.co.quarator.music.player.radio.remote.notifications.NotificationConstructor;
import uk.co.quarator.music.player.radio.remote.notifications.NotificationStateWrapper;
import uk.co.quarator.music.player.radio.service.switchablemediaplayer.SwitchableMediaPlayer;
import uk.co.quarator.music.player.radio.stats.AvStatsWrapper;
import uk.co.quarator.music.player.radio.stats.StatsManager;
import uk.co.quarator.music.player.radio.stats.beacon.BeaconStatsTracker;
import uk.co.quarator.music.player.radio.util.BitmapHolder;

public final class PlayerService extends Service {

    private static final String TAG = PlayerService.class.getCanonicalName();
    private static final int NOTIFICATION_ID = 1;

    /**
     * Seek step for the notification seek buttons, in milliseconds: 20 * 1000 = 20000 ms. The same
     * value is passed to both seekBackFromNotification and seekForwardFromNotification.
     */
    public static final int NOTIFICATION_SEEK_OFFSET = 20 * 1000;

    private static final String INTENT_SOURCE = "source";
    /**
     * Action strings are set on intents by createIntent, and checkForPlaybackCommands switches on
     * these exact values, so changing one changes which branch handles it.
     */
    private static final String STOP_ACTION = "STOP_ACTION";
    private static final String PLAY_PAUSE_ACTION = "PLAY_PAUSE_ACTION";
    private static final String STOP_AND_CLEAR_NOTIFICATION_ACTION = "STOP_AND_CLEAR_NOTIFICATION_ACTION";
    private static final String SEEK_BACK_ACTION = "SEEK_BACK_ACTION";
    private static final String SEEK_FORWARD_ACTION = "SEEK_FORWARD_ACTION";
    private static final String FORWARD_ACTION = "FORWARD_ACTION";
    private static final String BACK_ACTION = "BACK_ACTION";
    private static final String PLAY_LIVE_ACTION = "PLAY_LIVE_ACTION";
    private static final String PLAY_LIVE_STATION_ID = "play_live_station_id";

    /**
     * Created in the constructor so it exists before onCreate hands it to the playback manager,
     * which uses it to stop or start this service.
     */
    private final PlaybackManager.ServiceCallback serviceCallback;

    private SwitchableMediaPlayer switchableMediaPlayer;
    /**
     * Assigned in onCreate. The audio focus listener registers and unregisters it, so focus
     * callbacks depend on onCreate having run.
     */
    LockScreenControllerImpl lockScreenController;
    private OnDemandVpidMap onDemandVpidMap;

    PlaybackManager playbackManager;
    private NowPlayingTrackServiceHelper nowPlayingTrackServiceHelper;

    private PlaybackManager.AudioFocusListener audioFocusListener;

    private NotificationAndLockScreenContentReceiver notificationAndLockScreenContentReceiver;
    /**
     * Assigned in onCreate. The content receiver built in the constructor reads it through the
     * enclosing instance only when a callback fires.
     */
    NotificationStateWrapper notificationStateWrapper;

    /**
     * Read by StatsExceptionListener through its service reference at exception time, not when the
     * listener is created.
     */
    AvStatsWrapper avStatsWrapper;

    /**
     * Builds callbacks before any lifecycle call. They read fields such as lockScreenController
     * and notificationStateWrapper only when invoked, because those fields are still null here.
     */
    public PlayerService() {
        this.serviceCallback = new MyServiceCallback(this);
        this.nowPlayingTrackServiceHelper = new NowPlayingTrackServiceHelper(this);
        // Ties the lock screen controls to audio focus: gaining focus registers them and losing it
        // unregisters them.
        this.audioFocusListener = new PlaybackManager.AudioFocusListener() {

            @Override
            public void onAudioFocusLost() {
                lockScreenController.unregister();
            }

            @Override
            public void onAudioFocusGranted() {
                lockScreenController.register();
            }
        };
        // Given to PlaybackManager in onCreate. It forwards media details to the notification
        // state, and when a notification is set up it also mirrors the item title and subtitle
        // onto the lock screen.
        this.notificationAndLockScreenContentReceiver = new NotificationAndLockScreenContentReceiver() {
            @Override
            public void setMainImage(final BitmapHolder bitmapHolder) {
                notificationStateWrapper.setMainImage(bitmapHolder);
            }

            @Override
            public void setUpNotification(MediaItem item, long duration) {
                notificationStateWrapper.setUpText(item, duration);
                lockScreenController.setOnDemandText(item.getTitle(), item.getSubtitle());
            }

            @Override
            public void setDuration(long duration) {
                notificationStateWrapper.setDuration(duration);
            }

            @Override
            public void setIconImage(BitmapHolder bitmapHolder) {
                notificationStateWrapper.setIconImage(bitmapHolder);
            }

            @Override
            public void reset() {
                notificationStateWrapper.reset();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that exposes this service's playback manager.
        return new PlayerServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        nowPlayingTrackServiceHelper.onCreate();

        onDemandVpidMap = new OnDemandVpidMap();

        this.switchableMediaPlayer = new SwitchableMediaPlayer(this, getUserAgent());
        // Player exceptions are reported to the stats wrapper keyed by vpid. avStatsWrapper is
        // assigned further down, but it is only read when an exception fires.
        switchableMediaPlayer.setOnExceptionListener(new StatsExceptionListener(this));

        // Wrap in new RetryMediaPlayerWrapper:
        RetryMediaPlayerWrapper wrapper = new RetryMediaPlayerWrapper(switchableMediaPlayer);

        // The lock screen controller and the notification wrapper must exist before the events
        // handler is built below, since it takes both as constructor arguments.
        this.lockScreenController = new LockScreenControllerImpl(getApplicationContext());
        this.notificationStateWrapper = createNotificationStateWrapper();

        // A single position store is shared by the beacon stats tracker and the playback manager.
        SqliteMediaPlaybackPositionStore mediaPlaybackPositionStore = new SqliteMediaPlaybackPositionStore(getApplicationContext());

        final StatsManager statsManager = new StatsManager();
        statsManager.addTracker(new BeaconStatsTracker(getApplicationContext(), mediaPlaybackPositionStore));

        this.avStatsWrapper = new AvStatsWrapper(statsManager);

        // The manager drives the retry wrapper rather than the raw player, while onDestroy
        // releases the raw player directly.
        this.playbackManager = new PlaybackManager(getApplicationContext(), wrapper,
                notificationAndLockScreenContentReceiver, mediaPlaybackPositionStore, onDemandVpidMap);
        playbackManager.setServiceCallback(serviceCallback);

        // Setup handler for playback manager events
        playbackManager.setPlaybackManagerListener(new PlayerServicePlaybackManagerEventsHandler(this, lockScreenController, notificationStateWrapper, avStatsWrapper));

        playbackManager.setAudioFocusListener(audioFocusListener);

        // Lets the manager dismiss the notification, which through MyNotificationDisplayer leaves
        // the foreground and cancels NOTIFICATION_ID.
        playbackManager.setClearNotificationListener(new PlaybackManager.ClearNotificationsListener() {
            @Override
            public void clearNotifications() {
                notificationStateWrapper.clearNotification();
            }
        });
    }

    /**
     * Restarts playback by calling stop then play, and does nothing when nothing is playing.
     */
    private void restartIfPlaying() {
        if (playbackManager.isPlaying()) {
            playbackManager.stop();
            playbackManager.play();
        }
    }

    private String getUserAgent() {
        return "Android";
    }

    private NotificationStateWrapper createNotificationStateWrapper() {
        NotificationConstructor notificationConstructor = createNotificationConstructor();
        NotificationStateWrapper.NotificationDisplayer notificationDisplayer = new MyNotificationDisplayer(this);
        return new NotificationStateWrapper(notificationConstructor, notificationDisplayer);
    }

    private NotificationConstructor createNotificationConstructor() {
        NotificationConstructor notificationConstructor;
        // Devices below Jelly Bean (API 16) get the ICS constructor, and all others get the Jelly
        // Bean one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notificationConstructor = new ICSNotificationConstructor(getApplicationContext());
        } else {
            notificationConstructor = new JellyBeanNotificationConstructor(getApplicationContext());
        }
        return notificationConstructor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        nowPlayingTrackServiceHelper.onDestroy();

        // Lock screen controls are unregistered and the manager is shut down first, and the player
        // it drives is released last.
        lockScreenController.unregister();
        playbackManager.onDestroy();

        switchableMediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand()");
        checkForPlaybackCommands(intent);
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until another intent starts it.
        return Service.START_NOT_STICKY;
    }

    /**
     * A null intent, an intent without an action or an unknown action does nothing. Forward and
     * back move within the current playing item only when it reports a next or previous entry.
     */
    private void checkForPlaybackCommands(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case STOP_ACTION:
                    playbackManager.stop();
                    break;
                case PLAY_PAUSE_ACTION:
                    playbackManager.togglePlayPause();
                    break;
                case STOP_AND_CLEAR_NOTIFICATION_ACTION:
                    playbackManager.stopAndClearNotification();
                    break;
                case SEEK_BACK_ACTION:
                    playbackManager.seekBackFromNotification(NOTIFICATION_SEEK_OFFSET);
                    break;
                case SEEK_FORWARD_ACTION:
                    playbackManager.seekForwardFromNotification(NOTIFICATION_SEEK_OFFSET);
                    break;
                case FORWARD_ACTION:
                    if (playbackManager.getCurrentPlayingItem().hasNext()) {
                        playbackManager.getCurrentPlayingItem().next();
                    }
                    break;
                case BACK_ACTION:
                    if (playbackManager.getCurrentPlayingItem().hasPrevious()) {
                        playbackManager.getCurrentPlayingItem().previous();
                    }
                    break;
                default:
                    // do nothing
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops playback and removes the notification before the
        // framework's default handling runs.
        playbackManager.stopAndClearNotification();
        super.onTaskRemoved(rootIntent);
    }

    private static Intent createIntent(Context context, String action) {
        // An explicit intent targets this service, so startService delivers the action to
        // onStartCommand.
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        return intent;
    }

    public static Intent createStopIntent(Context context) {
        return createIntent(context, STOP_ACTION);
    }

    public static Intent createPlayPauseIntent(Context context) {
        return createIntent(context, PLAY_PAUSE_ACTION);
    }

    public static Intent createStopAndClearNotificationIntent(Context context) {
        return createIntent(context, STOP_AND_CLEAR_NOTIFICATION_ACTION);
    }

    public static Intent createSeekBackIntent(Context context) {
        return createIntent(context, SEEK_BACK_ACTION);
    }

    public static Intent createSeekForwardIntent(Context context) {
        return createIntent(context, SEEK_FORWARD_ACTION);
    }

    public static Intent createBackIntent(Context context) {
        return createIntent(context, BACK_ACTION);
    }

    public static Intent createForwardIntent(Context context) {
        return createIntent(context, FORWARD_ACTION);
    }

    /**
     * Each static helper starts the service with an action intent. If the service is not running,
     * this also creates it, and onCreate runs before onStartCommand.
     */
    public static void stop(final Context context) {
        Intent intent = createStopIntent(context);
        context.startService(intent);
    }

    public static void playPause(final Context context) {
        Intent intent = createPlayPauseIntent(context);
        context.startService(intent);
    }

    public static void stopAndClearNotification(final Context context) {
        Intent intent = createStopAndClearNotificationIntent(context);
        context.startService(intent);
    }

    public static void seekBack(final Context context) {
        Intent intent = createSeekBackIntent(context);
        context.startService(intent);
    }

    public static void seekForward(final Context context) {
        Intent intent = createSeekForwardIntent(context);
        context.startService(intent);
    }

    /**
     * Maps notification states onto foreground status. Playing puts the service in the foreground
     * with the notification, paused leaves the foreground but keeps the notification visible, and
     * dismiss removes both.
     */
    class MyNotificationDisplayer implements NotificationStateWrapper.NotificationDisplayer {

        private final NotificationManager mNotificationManager;

        public MyNotificationDisplayer(PlayerService service) {
            mNotificationManager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
        }

        @Override
        public void showPlayingNotification(Notification notification) {
            startForeground(NOTIFICATION_ID, notification);
        }

        @Override
        public void showPausedNotification(Notification notification) {
            // false leaves the foreground without removing the notification, and notify then
            // replaces it with the paused content under the same id.
            stopForeground(false);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }

        @Override
        public void dismissNotification() {
            // true drops the foreground notification, and cancel also removes one that was posted
            // by notify while paused.
            stopForeground(true);
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Gives bound clients the service's PlaybackManager typed as PlaybackService, read from the
     * field each time it is asked for.
     */
    public static final class PlayerServiceBinder extends Binder {

        final PlayerService playerService;

        public PlayerServiceBinder(final PlayerService playerService) {
            this.playerService = playerService;
        }

        public PlaybackService getPlaybackService() {
            return playerService.playbackManager;
        }
    }

    /**
     * Forwards exceptions raised by the switchable player to the stats wrapper with the vpid they
     * concern.
     */
    static final class StatsExceptionListener implements SwitchableMediaPlayer.OnExceptionListener {

        final PlayerService playerService;

        public StatsExceptionListener(final PlayerService playerService) {
            this.playerService = playerService;
        }

        @Override
        public void onException(String vpid, Exception e) {
            playerService.avStatsWrapper.onPlaybackException(vpid, e);
        }

    }

    /**
     * Lets the playback manager stop this service, or start it with a plain intent that has no
     * action, so onStartCommand dispatches no command for it.
     */
    static final class MyServiceCallback implements PlaybackManager.ServiceCallback {

        final PlayerService playerService;

        MyServiceCallback(final PlayerService playerService) {
            this.playerService = playerService;
        }

        @Override
        public void stopSelf() {
            playerService.stopSelf();
        }

        @Override
        public void startSelf() {
            playerService.startService(new Intent(playerService, PlayerService.class));
        }
    }
}
