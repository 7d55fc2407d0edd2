/*
 * PlaybackManager drives a single media player, wrapped for audio-focus handling, for one current
 * MediaItem and turns the player's events into callbacks for a list of PlaybackListeners and one
 * optional PlaybackManagerListener. Player events arrive through MyPlaybackListener and pass
 * through onMediaPlayer* methods, which store the position per playable id in the position store,
 * hold a Wi-Fi lock while buffering and start or stop the hosting service. play(MediaItem) must
 * set the current item before the no-argument play(), which reloads notification content, resumes
 * from the stored position and, on completion, advances to the item's next track. The constructor
 * registers a noisy-audio receiver and creates a Wi-Fi lock, both of which onDestroy undoes.
 */
package uk.co.quarator.music.player.radio.service;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.playables.MediaItem.ImageCallback;
import uk.co.quarator.music.player.playables.MediaItem.StateCallback;
import uk.co.quarator.music.player.playables.MediaItem.Type;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionEntry;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionLookup.PositionEntryNotFoundException;
import uk.co.quarator.music.player.radio.MediaPlaybackPositionStore;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.PlaybackListener.ErrorReason;
import uk.co.quarator.music.player.radio.PlaybackService;
import uk.co.quarator.music.player.radio.remote.NotificationAndLockScreenContentReceiver;
import uk.co.quarator.music.player.radio.service.OnDemandVpidMap.ProgrammeIdNotFoundException;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper.PlayableProvider;
import uk.co.quarator.music.player.radio.util.BitmapHolder;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;

/**
 * PlaybackManager handles playback by listening for the MediaPlayer events and
 * reacting to them.
 */
public final class PlaybackManager
        implements PlaybackService {

    private static final String WIFI_LOCK_TAG = "mediawifilock";
    private Context context;
    private OnDemandVpidMap onDemandVpidMap;
    private MediaPlaybackPositionStore positionStore;
    /**
     * Registered listeners, kept free of duplicates by addPlaybackListener and called in
     * registration order for each player event.
     */
    private List<PlaybackListener> playbackListener;

    /**
     * Set true in onMediaPlayerStateChange when the previous state is PLAYING and cleared by
     * onMediaPlayerPlaybackComplete, so completion handling runs only after such a transition and
     * only once until the next one.
     */
    private boolean playing = false;
    /**
     * Current item; null until play(MediaItem) and again after clear(). loadTrack, seekTo and
     * getLastKnownPosition dereference it without a check, so they assume an item is set.
     */
    MediaItem mediaItem;
    private WifiManager.WifiLock wifiLock;
    private PlaybackManagerListener playbackManagerListener;
    AudioFocusMediaPlayer audioFocusMediaPlayer;
    private NoisyAudioStreamReceiver noisyAudioStreamReceiver;
    AudioFocusListener audioFocusListener;
    private ServiceCallback serviceCallback;
    private ClearNotificationsListener clearNotificationListener;
    /**
     * Notification and lock-screen content, reset and refilled on every loadTrack.
     */
    final NotificationAndLockScreenContentReceiver notificationAndLockScreenContentReceiver;

    public PlaybackManager(Context context, MediaPlayer mediaPlayer,
            NotificationAndLockScreenContentReceiver notificationAndLockScreenContentReceiver,
            MediaPlaybackPositionStore positionStore, OnDemandVpidMap onDemandVpidMap) {

        this.context = context;
        this.notificationAndLockScreenContentReceiver = notificationAndLockScreenContentReceiver;
        this.onDemandVpidMap = onDemandVpidMap;
        this.positionStore = positionStore;
        // onAudioFocusHelperListener is a field initializer, and those run before the constructor
        // body, so it is already non-null when setupAudioFocusMediaPlayer passes it on.
        this.audioFocusMediaPlayer = setupAudioFocusMediaPlayer(mediaPlayer);

        playbackListener = new ArrayList<>();
        audioFocusMediaPlayer.setPlaybackEventListener(new MyPlaybackListener());

        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // A full-mode lock, created unheld; it is acquired when buffering starts and released on
        // the stopped path and in onDestroy.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, WIFI_LOCK_TAG);
        noisyAudioStreamReceiver = new NoisyAudioStreamReceiver(new MyOnAudioNoisyListener());
        // Stays registered until onDestroy, which must run exactly once, since unregistering a
        // receiver that is no longer registered throws IllegalArgumentException.
        this.context.registerReceiver(noisyAudioStreamReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

    }

    private AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioFocusMediaPlayer setupAudioFocusMediaPlayer(MediaPlayer mediaPlayer) {
        AudioManager audioManager = getAudioManager();
        AudioFocusHelper audioFocusHelper = new AudioFocusHelper(audioManager, onAudioFocusHelperListener);
        return new AudioFocusMediaPlayerImpl(mediaPlayer, audioFocusHelper);
    }

    @Override
    public final void setMusicStreamVolume(int volume) {
        // Flags of 0 change the system music stream volume without showing volume UI; the valid
        // range runs from 0 to getMaxMusicStreamVolume().
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public final int getMusicStreamVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public final int getMaxMusicStreamVolume() {
        return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public final void setMediaPlayerVolume(float toVolume) {
        // Scales only this player's output, independent of the system stream volume set above.
        audioFocusMediaPlayer.setVolume(toVolume);
    }

    /**
     * Listeners first get the programme id resolved from the player's id; the internal handling
     * then branches on previousState and uses the raw id. IDLE goes to the stopped path (Wi-Fi
     * lock released), PLAYING sets the playing flag and reports started, BUFFERING reports
     * starting, and any other state only reaches the listeners.
     */
    protected final void onMediaPlayerStateChange(String mediaId, PlaybackState previousState, PlaybackState newState) {
        for (PlaybackListener listener : playbackListener) {
            listener.onPlayerStateUpdated(resolveIdFromMediaPlayer(mediaId), previousState, newState);
        }
        switch (previousState) {
        case IDLE:
            onMediaPlaybackStopped(mediaId, previousState);

            break;
        case PLAYING:
            playing = true;
            onMediaPlayerPlaybackStarted(mediaId, previousState);

            break;
        case BUFFERING:
            onMediaPlaybackStarting(mediaId, previousState);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the id mapped in onDemandVpidMap, or the same id when no mapping exists;
     * play(MediaItem) stores the current playable id under itself, so for that item both give the
     * same string.
     */
    private String resolveIdFromMediaPlayer(String mediaId) {
        try {
            return onDemandVpidMap.getProgrammeId(mediaId);
        } catch (ProgrammeIdNotFoundException e) {
            // not mapped; fall back to the media player's id
        }
        return mediaId;
    }

    private void onMediaPlaybackStarting(String mediaId, PlaybackState state) {
        // The lock is taken before the service is started, so streaming keeps Wi-Fi from the first
        // buffered byte.
        acquireWifiLock();
        if (hasServiceCallback()) {
            serviceCallback.startSelf();
        }

        if (playbackManagerListener != null) {
            // getLastKnownPosition reads mediaItem, so this path needs a current item.
            playbackManagerListener.onMediaPlaybackStarting(mediaId, state, getLastKnownPosition());
        }

    }

    private void onMediaPlayerPlaybackStarted(String mediaId, PlaybackState state) {
        if (playbackManagerListener != null) {
            playbackManagerListener.onMediaPlaybackStarted(mediaId, state, getLastKnownPosition());
        }
    }

    private void onMediaPlaybackStopped(String mediaId, PlaybackState state) {
        releaseWifiLock();
        if (playbackManagerListener != null) {
            playbackManagerListener.onMediaPlaybackStopped(mediaId, state);
        }
    }

    /**
     * Position is stored before anyone is notified, so a listener reading the store sees the new
     * value.
     */
    final void onMediaPlayerPositionUpdate(String mediaId, int currentPosition, int duration) {
        storePositionIfOnDemand(mediaId, currentPosition, duration);
        notifyPositionUpdate(mediaId, currentPosition, duration);
        if (playbackManagerListener != null) {
            playbackManagerListener.onMediaPositionAndDurationUpdated(mediaId, currentPosition, duration);
        }
    }

    /**
     * Passes the raw player id, whereas state and error updates pass the resolved id.
     */
    private void notifyPositionUpdate(String mediaId, int position, int duration) {
        for (PlaybackListener listener : playbackListener) {
            listener.onPositionUpdate(mediaId, position, duration);
        }
    }

    /**
     * Stored position for the current item's playable id, or 0 when no entry exists.
     */
    private int getLastKnownPosition() {
        return getLastStoredPosition(mediaItem.getPlayableProvider().getPlayableId());
    }

    /**
     * getPodcastOrProgrammeId returns the id unchanged, so every position update is written, keyed
     * by the raw media id.
     */
    private void storePositionIfOnDemand(String mediaId, int currentPosition, int totalDuration) {
        try {
            String programmeId = getPodcastOrProgrammeId(mediaId);
            // Argument order is duration, then position.
            positionStore.writePositionEntryForMedia(programmeId, totalDuration, currentPosition);
        } catch (ProgrammeIdNotFoundException ignore) {

        }
    }

    // The media id is used as-is as the position store key
    private String getPodcastOrProgrammeId(String mediaId) throws ProgrammeIdNotFoundException {
        return mediaId;
    }

    final void onMediaPlayerPlaybackComplete(String mediaId) {
        if (playing) {
            // Cleared first, so a second completion event for the same run is ignored.
            playing = false;
            for (PlaybackListener listener : playbackListener) {
                listener.onPlaybackComplete(translateIdFromMediaPlayer(mediaId));
            }
            Log.e("PLAYBACK", "complete");
            if (playbackManagerListener != null) {
                playbackManagerListener.onMediaPlaybackComplete(mediaId);
            }
            // Resets the stored entry, so the next play of this item does not resume from where
            // playback ended.
            resetOnDemandStoredPosition(mediaId);
            if (mediaItem.hasNext()) {
                // new Handler() binds to the calling thread's Looper; posting defers next() and
                // play() until this completion callback has returned.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mediaItem.next();
                        play();

                    }
                });

            }
        }
    }

    private void resetOnDemandStoredPosition(String mediaId) {
        try {
            String programmeId = getPodcastOrProgrammeId(mediaId);
            positionStore.resetPositionEntryForMedia(programmeId);
        } catch (ProgrammeIdNotFoundException e) {
            return;
        }

    }

    /**
     * Same lookup as resolveIdFromMediaPlayer: the mapped id if present, otherwise the input.
     */
    private String translateIdFromMediaPlayer(String mediaId) {
        try {
            return onDemandVpidMap.getProgrammeId(mediaId);
        } catch (ProgrammeIdNotFoundException e) {
        }
        return mediaId;
    }

    /**
     * Errors go only to the PlaybackListeners, with the resolved id; the manager listener is not
     * told.
     */
    final void onMediaPlayerError(String mediaId, ErrorReason reason) {
        String id = resolveIdFromMediaPlayer(mediaId);
        for (PlaybackListener listener : playbackListener) {
            listener.onPlaybackError(id, reason);
        }
    }

    @Override
    public final void play() {
        // Without a current item this does nothing.
        if (mediaItem != null) {
            // Runs for both branches, so notification content is refreshed even when playback is
            // blocked for parental permission.
            loadTrack();
            if (mediaItem.requiresParentalPermission()) {
                if (isPlaying()) {
                    // Only stops audio that is already running; in this branch new audio is never
                    // started.
                    stop();
                }
                for (PlaybackListener listener : playbackListener) {
                    listener.onPlaybackRequiresParentalAuthentication(mediaItem);
                }

            } else {
                PlayableProvider playableProvider = mediaItem.getPlayableProvider();
                audioFocusMediaPlayer.setPlayable(playableProvider);
                // The seek happens before play() so playback resumes at the stored position; the
                // returned value, 0 if none, feeds the analytics play event.
                long lastPosition = seekToLastStoredPositionIfOnDemand();
                audioFocusMediaPlayer.play();
                // Items of Type.NONE start playing but send no analytics play event.
                if (mediaItem.getType() != Type.NONE) {
                    Engine.getInstance().getAnalyticsManager()
                            .play(lastPosition, AnalyticsUtils.labelsForMediaItem(mediaItem));
                }
            }
        }
    }

    final void loadTrack() {

        notificationAndLockScreenContentReceiver.reset();
        // Duration comes from the store and is -1 when no entry exists.
        notificationAndLockScreenContentReceiver.setUpNotification(mediaItem, getDurationFromStore());

        // Two dimension resources are truncated to int and used as the width and height passed to
        // loadMainImage.
        float screenWidth = context.getResources().getDimension(2131231012);
        float screenHeight = context.getResources().getDimension(2131231011);

        // Both image loads finish through callbacks, each wrapping the bitmap in a BitmapHolder
        // for the notification receiver.
        mediaItem.loadMainImage((int) screenWidth, (int) screenHeight, new ImageCallback() {

            @Override
            public void loaded(Bitmap image) {
                notificationAndLockScreenContentReceiver.setMainImage(new BitmapHolder(image));

            }
        });
        float iconSize = context.getResources().getDimension(2131231008);
        mediaItem.loadIconImage((int) iconSize, (int) iconSize, new ImageCallback() {

            @Override
            public void loaded(Bitmap image) {
                notificationAndLockScreenContentReceiver.setIconImage(new BitmapHolder(image));

            }
        });

    }

    /**
     * With no stored entry, seeks explicitly to 0 and reports 0.
     */
    private long seekToLastStoredPositionIfOnDemand() {
        long lastPosition = 0;
        try {
            lastPosition = seekToLastPosition();
        } catch (PositionEntryNotFoundException e) {
            audioFocusMediaPlayer.seekTo(0);
        }
        return lastPosition;
    }

    private long seekToLastPosition() throws PositionEntryNotFoundException {
        MediaPlaybackPositionEntry positionEntry = positionStore.getPositionEntryForMedia(mediaItem
                .getPlayableProvider().getPlayableId());
        // The (int) cast keeps only the low 32 bits, so a stored position above Integer.MAX_VALUE
        // ms (about 24.8 days) would wrap.
        audioFocusMediaPlayer.seekTo((int) positionEntry.position);
        return positionEntry.position;
    }

    /**
     * Returns 0 when the store has no entry for the id.
     */
    final int getLastStoredPosition(String mediaId) {
        long position = 0;
        try {
            position = positionStore.getPositionEntryForMedia(mediaId).position;
        } catch (PositionEntryNotFoundException e) {
            // no stored entry; position stays 0
        }
        return (int) position;
    }

    /**
     * Toggling from playing calls stop(), not a pause, and toggling back calls play(), which
     * resumes from the stored position.
     */
    public final void togglePlayPause() {
        if (isPlaying()) {
            stop();
        } else {
            play();
        }
    }

    @Override
    public final void stop() {
        // The player is stopped even with no current item; the analytics pause event is sent only
        // when one is set.
        audioFocusMediaPlayer.stop();
        if (mediaItem != null) {
            Engine.getInstance().getAnalyticsManager()
                    .pause(getLastStoredPosition(mediaItem.getPlayableProvider().getPlayableId()),
                            AnalyticsUtils.labelsForMediaItem(mediaItem));
        }
    }

    @Override
    public final void stopAndClearNotification() {
        // Notifications are cleared before the stop and the service is stopped last.
        if (clearNotificationListener != null) {
            clearNotificationListener.clearNotifications();
        }

        stop();

        if (hasServiceCallback()) {
            serviceCallback.stopSelf();
        }
    }

    @Override
    public final void clear() {
        // Only drops the reference: the player keeps its state and the item is not cancelled.
        mediaItem = null;
    }

    public final void onDestroy() {
        // audioFocusMediaPlayer is always assigned in the constructor, so stop() runs here.
        if (audioFocusMediaPlayer != null) {
            stop();
        }
        context.unregisterReceiver(noisyAudioStreamReceiver);
        releaseWifiLock();
    }

    @Override
    public final void play(MediaItem mediaItem) {
        // The outgoing item gets an analytics end event at its stored position and is cancelled
        // before being replaced.
        if (this.mediaItem != null) {
            Engine.getInstance().getAnalyticsManager()
                    .end(getLastStoredPosition(this.mediaItem.getPlayableProvider().getPlayableId()),
                            AnalyticsUtils.labelsForMediaItem(this.mediaItem));
            this.mediaItem.cancel();
        }
        this.mediaItem = mediaItem;
        // Passing null fails here. The callback lets the item report readiness and track changes
        // back through stateCallback.
        mediaItem.addStateCallback(stateCallback);
        // Both arguments are the same playable id, as are the two ids given to onPlayCalled below.
        storeVpidToProgrammeIdRelationship(mediaItem.getPlayableProvider().getPlayableId(), mediaItem
                .getPlayableProvider().getPlayableId());
        storeLastPlayed();
        if (playbackManagerListener != null) {
            playbackManagerListener.onPlayCalled(mediaItem.getPlayableProvider().getPlayableId(), mediaItem
                    .getPlayableProvider().getPlayableId());
        }
        play();
    }

    private void storeLastPlayed() {

    }

    private void storeVpidToProgrammeIdRelationship(String vpid, String programmeId) {
        onDemandVpidMap.putProgrammeId(programmeId, vpid);

    }

    @Override
    public final boolean isPlaying() {
        return this.audioFocusMediaPlayer.isPlaying();
    }

    @Override
    public final PlaybackState getPlaybackState() {
        return this.audioFocusMediaPlayer.getState();
    }

    @Override
    public final void addPlaybackListener(PlaybackListener listener) {
        // contains uses equals, so an equal listener added twice is kept once.
        if (!playbackListener.contains(listener)) {
            playbackListener.add(listener);
        }
    }

    @Override
    public final void removePlaybackListener(PlaybackListener listener) {
        playbackListener.remove(listener);
    }

    @Override
    public final void seekTo(long progress) {

        // Worked case: progress 90000 with no stored entry writes (id, -1, 90000), then notifies
        // listeners with 90000 and -1 before the player seeks.
        long duration = getDurationFromStore();
        // Writing before the player seeks means getLastKnownPosition already returns the target.
        positionStore.writePositionEntryForMedia(mediaItem.getPlayableProvider().getPlayableId(), duration, progress);
        if (playbackManagerListener != null) {
            playbackManagerListener.onSeekCalled((int) progress);
        }
        notifyPositionUpdate(mediaItem.getPlayableProvider().getPlayableId(), (int) progress, (int) duration);
        audioFocusMediaPlayer.seekTo((int) progress);

    }

    @Override
    public final void seekForwardFromNotification(int seekOffsetMs) {
        if (playbackManagerListener != null) {
            // The listener gets an estimate: stored position plus offset, clamped below at 0 and
            // not capped by duration; stored 10000 with offset 30000 gives 40000. The player does
            // the actual relative seek.
            int seekTo = Math.max(0, getLastKnownPosition() + seekOffsetMs);
            playbackManagerListener.onSeekCalled(seekTo);
        }
        audioFocusMediaPlayer.seekFromNotification(seekOffsetMs);
    }

    @Override
    public final void seekBackFromNotification(int seekOffsetMs) {
        if (playbackManagerListener != null) {
            // Stored 10000 with offset 30000 gives -20000, clamped to 0; the player gets the
            // negated offset.
            int seekTo = Math.max(0, getLastKnownPosition() - seekOffsetMs);
            playbackManagerListener.onSeekCalled(seekTo);
        }
        audioFocusMediaPlayer.seekFromNotification(-seekOffsetMs);
    }

    private long getDurationFromStore() {
        // -1 marks an unknown duration when no entry exists.
        long duration = -1;
        try {
            duration = positionStore.getPositionEntryForMedia(mediaItem.getPlayableProvider().getPlayableId()).duration;
        } catch (PositionEntryNotFoundException e) {
            // no stored entry; duration stays unknown (-1)
        }
        return duration;
    }

    public final void clearPlaybackListener() {
        playbackListener.clear();

    }

    @Override
    public final MediaItem getCurrentPlayingItem() {
        return mediaItem;
    }

    private final AudioFocusHelper.AudioFocusHelperListener onAudioFocusHelperListener =
            new AudioFocusHelper.AudioFocusHelperListener() {

        // Every change goes to the player first; only a full AUDIOFOCUS_LOSS, not a transient
        // loss, reaches audioFocusListener.
        @Override
        public void onAudioFocusChange(int status) {
            audioFocusMediaPlayer.onAudioFocusChange(status);
            if (status == AudioManager.AUDIOFOCUS_LOSS && audioFocusListener != null) {
                audioFocusListener.onAudioFocusLost();
            }

        }

        @Override
        public void onRequestAudioFocusGainResult(int requestAudioFocusResult) {
            // Only a granted request is reported; a failed or delayed result is dropped.
            if (requestAudioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && audioFocusListener != null) {
                audioFocusListener.onAudioFocusGranted();
            }
        }
    };

    private void acquireWifiLock() {
        // WifiLock is reference-counted by default, so checking isHeld keeps one acquire paired
        // with one release however many times buffering starts.
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    private void releaseWifiLock() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private boolean hasServiceCallback() {
        return serviceCallback != null;
    }

    /**
     * Stops playback when audio is about to become noisy, as when headphones are unplugged, but
     * only in the PLAYING or BUFFERING state.
     */
    class MyOnAudioNoisyListener implements NoisyAudioStreamReceiver.OnAudioNoisyListener {

        @Override
        public void onAudioNoisy() {
            if (audioFocusMediaPlayer != null) {
                switch (audioFocusMediaPlayer.getState()) {
                case PLAYING:
                case BUFFERING:
                    stop();
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Bridges player events into this manager; a position update also refreshes the notification
     * duration. Parental-authentication events from the player are ignored.
     */
    class MyPlaybackListener implements PlaybackListener {

        @Override
        public void onPlayerStateUpdated(String mediaId, PlaybackState previousState, PlaybackState newState) {
            onMediaPlayerStateChange(mediaId, previousState, newState);

        }

        @Override
        public void onPositionUpdate(String mediaId, int position, int duration) {
            notificationAndLockScreenContentReceiver.setDuration(duration);
            onMediaPlayerPositionUpdate(mediaId, position, duration);

        }

        @Override
        public void onPlaybackComplete(String mediaId) {
            onMediaPlayerPlaybackComplete(mediaId);

        }

        @Override
        public void onPlaybackError(String mediaId, ErrorReason reason) {
            onMediaPlayerError(mediaId, reason);

        }

        @Override
        public void onPlaybackRequiresParentalAuthentication(MediaItem item) {

        }

    }

    private final StateCallback stateCallback = new StateCallback() {

        @Override
        public void pendingTrackChange() {
            // Ends the analytics session for the current item at its stored position before its
            // track changes.
            Engine.getInstance().getAnalyticsManager().end(
                    getLastStoredPosition(mediaItem.getPlayableProvider().getPlayableId()),
                    AnalyticsUtils.labelsForMediaItem(mediaItem)
                    );
        }

        @Override
        public void stateChanged(boolean ready) {
            // When the item becomes ready its id mapping is refreshed and onPlayCalled is sent. A
            // playing player restarts through play(); otherwise only the notification is loaded
            // and an IDLE to IDLE change is simulated, which releases the Wi-Fi lock and reports
            // stopped.
            if (ready) {
                String playableId = mediaItem.getPlayableProvider().getPlayableId();
                storeVpidToProgrammeIdRelationship(playableId, playableId);
                if (playbackManagerListener != null) {
                    playbackManagerListener.onPlayCalled(playableId, playableId);
                }
                if (isPlaying()) {
                    play();
                } else {
                    loadTrack();
                    onMediaPlayerStateChange(mediaItem.getPlayableProvider().getPlayableId(),
                            PlaybackState.IDLE, PlaybackState.IDLE);
                }
            }
        }
    };

    public interface AudioFocusListener {
        void onAudioFocusLost();

        void onAudioFocusGranted();
    }

    public interface ClearNotificationsListener {
        void clearNotifications();
    }

    /**
     * Single optional observer; it gets raw player ids, unlike the PlaybackListeners.
     */
    public interface PlaybackManagerListener {
        void onSeekCalled(int position);

        void onPlayCalled(String name, String itemId);

        void onMediaPositionAndDurationUpdated(String mediaId, int position, int duration);

        void onMediaPlaybackStopped(String mediaId, PlaybackState state);

        void onMediaPlaybackStarting(String mediaId, PlaybackState state, int lastKnownPosition);

        void onMediaPlaybackStarted(String mediaId, PlaybackState state, int lastKnownPosition);

        void onMediaPlaybackComplete(String mediaId);

        void onStatsSharingDisabled();

    }

    @Override
    public final void onStatsSharingDisabled() {
        if (playbackManagerListener != null) {
            playbackManagerListener.onStatsSharingDisabled();
        }
    }

    public final void setPlaybackManagerListener(PlaybackManagerListener listener) {
        this.playbackManagerListener = listener;
    }

    public final void setAudioFocusListener(AudioFocusListener listener) {
        this.audioFocusListener = listener;
    }

    public final void setClearNotificationListener(ClearNotificationsListener listener) {
        this.clearNotificationListener = listener;
    }

    public interface ServiceCallback {

        void stopSelf();

        void startSelf();
    }

    public final void setServiceCallback(ServiceCallback serviceCallback2) {

        // Used to start the service when buffering begins and to stop it in
        // stopAndClearNotification.
        this.serviceCallback = serviceCallback2;
    }

}
