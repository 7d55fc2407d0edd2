/*
 * Drives a bottom-drawer audio player with a minimised view and an expanded view, both kept in
 * step with a playback service that is bound asynchronously. onCreateView wires the view
 * listeners, restores saved progress, drawer, dialog and pending-clip state, then starts binding.
 * When the service arrives, playerServiceBound stores it, pushes the current item and state into
 * both views and registers the playback listener, which is later removed in onPause and re-added
 * in onResume. Service callbacks flow through updateState and updateProgress, which update both
 * views and send local broadcasts, while parental-permission dialogs gate audio items and video
 * clips, and clips are launched in an external activity.
 */
package uk.co.quarator.music.ui.player;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.HashMap;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.clips.ClipVideoData;
import uk.co.quarator.music.player.PlaybackBindHelper;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.PlaybackListener;
import uk.co.quarator.music.player.radio.PlaybackService;
import uk.co.quarator.music.ui.BackConsumer;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.components.radio.DrawerListener;
import uk.co.quarator.music.ui.dialog.ParentalControlDialog;
import uk.co.quarator.music.ui.player.radio.BottomBarDrawerImpl;
import uk.co.quarator.music.ui.player.radio.ScrubListener;
import uk.co.quarator.music.ui.player.radio.interfaces.OnSeekListener;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView;
import uk.co.quarator.music.ui.player.radio.interfaces.SkipButtonListener;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;

public class PlayerFragment extends BaseFragment implements BackConsumer, PlayInterface {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String OPEN = "OPEN";

    private static final String CURRENT_POSITION = "CURRENT_POSITION";
    private static final String CURRENT_DURATION = "CURRENT_DURATION";
    private static final String PENDING_VIDEO = "PENDING_VIDEO";
    private static final String DIALOG_CANCELED = "DIALOG_CANCELED";

    /**
     * Null until the binding callback runs; onResume, onPause, the volume listener and
     * unregisterStopAndClear check for null, while the other methods use it directly.
     */
    PlaybackService playbackService;

    /**
     * This is the inflated layout's root cast directly, so the layout's root element must be a
     * BottomBarDrawerImpl.
     */
    BottomBarDrawerImpl bottomBarDrawer;

    private PlaybackBindHelper playbackBindHelper;
    private ParentalControlDialog parentalControlDialog;

    /**
     * Once the user cancels the audio parental dialog, showParentalControlDialog returns early
     * until the service raises a new authentication request, which resets this flag; it survives
     * recreation through the bundle.
     */
    boolean dialogCanceled = false;
    /**
     * Clip waiting on parental approval; it is serialised with Gson into the bundle so that the
     * approval flow can run again after recreation.
     */
    ClipVideoData pendingVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Later code depends on this field, so it must be set before any listener or restore step
        // runs.
        bottomBarDrawer = (BottomBarDrawerImpl) view;

        bottomBarDrawer.getPacExpandedView().setVolumeChangeListener(volumeChangeListener);
        bottomBarDrawer.getPacExpandedView().setScrubListener(scrubListener);
        bottomBarDrawer.getPacExpandedView().setOnCommandListener(maxPacCommandListener);
        bottomBarDrawer.getPacExpandedView().setSkipButtonListener(skipButtonListener);
        bottomBarDrawer.getPacExpandedView().setSeekListener(seekListener);

        bottomBarDrawer.getPACView().setOnCommandListener(minPacCommandListener);

        // Restores state only when the fragment is being recreated; a fresh start shows the views'
        // defaults.
        if(savedInstanceState != null){
            int position = savedInstanceState.getInt(CURRENT_POSITION);
            int duration = savedInstanceState.getInt(CURRENT_DURATION);

            // Restored before binding so that the bar shows the last known position while the
            // service connects.
            updateProgress(position, duration);

            dialogCanceled = savedInstanceState.getBoolean(DIALOG_CANCELED, false);
            if(savedInstanceState.getBoolean(OPEN)) bottomBarDrawer.open();

            String storedPendingVideo = savedInstanceState.getString(PENDING_VIDEO);
            if(storedPendingVideo != null) {
                pendingVideo = new Gson().fromJson(storedPendingVideo, ClipVideoData.class);
                // Re-running the clip flow logs another play event and, if the clip still needs
                // permission, shows the dialog again.
                play(pendingVideo);
            }
        }

        // Binding starts last because its callback writes into the views configured above.
        startBinding();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bind in startBinding, so every created view unbinds once.
        playbackBindHelper.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the service is usually not bound yet; in that case
        // playerServiceBound registers the listener instead.
        if(playbackService!=null) {
            playbackService.addPlaybackListener(playbackListener);
            // Guarded because a switch on a null enum in updateState would throw a
            // NullPointerException.
            if(playbackService.getPlaybackState() != null) {
                updateState(playbackService.getPlaybackState());
            }

        }
    }

    @Override
    public void onPause() {
        // Removing the listener while paused stops service callbacks from reaching the views;
        // onResume adds it back and refreshes the state.
        if(playbackService!=null)
            playbackService.removePlaybackListener(playbackListener);
        super.onPause();
    }

    /**
     * A null item leaves both views as they were, since there is nothing to show.
     */
    private void set(MediaItem currentPlayingItem) {
        if (currentPlayingItem != null) {
            setEnabled();
            bottomBarDrawer.getPacExpandedView().setMediaItem(currentPlayingItem);
            bottomBarDrawer.getPACView().setMediaItem(currentPlayingItem);
        }
    }

    @Override
    public int getMinimisedPlayerSize() {
        // getDimension returns a float pixel value; the cast truncates any fraction.
        return (int) getResources().getDimension(R.dimen.drawer_collapsed_height);
    }

    @Override
    public boolean isMinimisedPlayingShowing() {
        // The enabled state of the drawer serves as the flag for whether the minimised player is
        // visible.
        return bottomBarDrawer != null && bottomBarDrawer.isDrawerEnable();
    }

    @Override
    public void stop() {
        // Labels are built from the service's current item before stopping, so the event describes
        // what was playing.
        Engine.getInstance().getAnalyticsManager().clickActionEvent("pause", AnalyticsUtils.labelsForMediaItem(playbackService.getCurrentPlayingItem()));
        playbackService.stopAndClearNotification();
    }

    @Override
    public void play(MediaItem mediaItem) {
        Engine.getInstance().getAnalyticsManager().clickActionEvent("play", AnalyticsUtils.labelsForMediaItem(mediaItem));

        //When the item change we reset the progress & time
        resetProgress();
        resetDuration();

        // The item's callback drives the expanded view's refresh and the dialog's dismissal, or
        // resets progress when it reports a background set.
        mediaItem.addStateCallback(stateCallback);
        playbackService.play(mediaItem);
    }

    /**
     * Back is consumed only while the drawer is open, which closes it instead of leaving the
     * screen.
     */
    public boolean consumeBack(){
        boolean consumed = bottomBarDrawer.isOpen();
        if(consumed){
            bottomBarDrawer.closeAnimated();
        }
        return consumed;
    }

    /**
     * Only the first call after the drawer is disabled does anything, so PLAYER_SHOWN is broadcast
     * once per enable and not once per item.
     */
    private void setEnabled() {
        if (!isMinimisedPlayingShowing()) {
            bottomBarDrawer.enableDrawer();
            bottomBarDrawer.showBottomBar();

            Intent stateChanged = new Intent("PLAYER_SHOWN");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(stateChanged);
        }
    }

    /**
     * A new helper is made on each view creation and is unbound in onDestroyView.
     */
    private void startBinding() {
        playbackBindHelper = new PlaybackBindHelper();
        playbackBindHelper.bind(new PlaybackBindHelper.Callback() {
            @Override
            public void onPlaybackServiceBound(final PlaybackService playbackService) {
                playerServiceBound(playbackService);
            }
        }, getContext());
    }

    final void playerServiceBound(PlaybackService playbackService){
        // Binding completes later, so the fragment may have lost or destroyed its activity by
        // then; isDestroyed exists only from API 17, hence the version check.
        if (getActivity() == null ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            playbackBindHelper.unbind();
            return;
        }

        // The service must be stored before updateState runs, because updateState reads
        // playbackService for the current item.
        this.playbackService = playbackService;
        set(playbackService.getCurrentPlayingItem());
        updateState(this.playbackService.getPlaybackState());
        this.playbackService.addPlaybackListener(playbackListener);

        MediaItem mediaItem = playbackService.getCurrentPlayingItem();
        // An item that needs permission when the player first binds prompts straight away, unless
        // the user already cancelled.
        if(mediaItem != null && mediaItem.requiresParentalPermission()){
            showParentalControlDialog(mediaItem);
        }
    }

    /**
     * Maps service state to the button icon: PLAYING or BUFFERING shows pause, IDLE shows play,
     * and any other state hides the button.
     */
    final void updateState(PlaybackState playbackState) {
        PlayerView.IconState iconState;
        switch (playbackState) {
            case PLAYING:
            case BUFFERING:
                iconState = PlayerView.IconState.PAUSE;
                break;
            case IDLE:
                iconState = PlayerView.IconState.PLAY;
                break;
            default:
                iconState = PlayerView.IconState.HIDDEN;
                break;
        }

        //This state will be used to inform the whole application if the playback is working or not.
        bottomBarDrawer.getPACView().setPlayableState(playbackState);
        bottomBarDrawer.getPacExpandedView().setPlayableState(playbackState);

        bottomBarDrawer.getPACView().setPlayerIconState(iconState);
        bottomBarDrawer.getPacExpandedView().setPlayerIconState(iconState);

        //Necessary to set the item, if the user uses next - back service button we will update the player.
        MediaItem mediaItem = playbackService.getCurrentPlayingItem();
        set(mediaItem);

        if(mediaItem != null) {
            // Playing is true for every state except IDLE; for example, BUFFERING counts as
            // playing in the broadcast state.
            playState = new PlayState(mediaItem.getId(), mediaItem.getPlaylistId(), mediaItem.getPlayingFrom(), playbackState != PlaybackState.IDLE, mediaItem.isContinuousPlay());

            Intent stateChanged = new Intent("STATE_CHANGED");
            // PlayState writes itself into the intent's extras and is also kept for getPlayState.
            playState.store(stateChanged);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(stateChanged);
        }
    }

    final void updateProgress(int position, int duration) {
        //If necessary, we will update the duration on both views.
        if(duration != 0 && duration != bottomBarDrawer.getPacExpandedView().getProgressView().getDuration()) {
            bottomBarDrawer.getPACView().getProgressView().setDuration(duration);
            bottomBarDrawer.getPacExpandedView().getProgressView().setDuration(duration);
        }

        //It send to both views, as we don't know to which is aconnected now.
        bottomBarDrawer.getPACView().getProgressView().setProgress(position);
        bottomBarDrawer.getPacExpandedView().getProgressView().setProgress(position);
    }

    /**
     * The dialog is cancelled when there is no service or the current item no longer needs
     * permission; otherwise it stays up.
     */
    final void checkAndDismissParentalControlDialog(){
        if(parentalControlDialog != null && parentalControlDialog.isShowing()
                && (playbackService == null || !playbackService.getCurrentPlayingItem().requiresParentalPermission())){
            parentalControlDialog.cancel();
        }
    }

    final void showParentalControlDialog(final MediaItem item) {
        // Respects an earlier cancel by the user.
        if (dialogCanceled) {
            return;
        }

        // Only one audio dialog exists at a time; a dialog already showing is replaced by the new
        // one.
        if (parentalControlDialog != null && parentalControlDialog.isShowing()) {
            parentalControlDialog.cancel();
        }

        parentalControlDialog = new ParentalControlDialog(getContext(), new ParentalControlDialog.ParentalControlDialogCallback() {
            @Override
            public void success() {
                // Permission is granted before replaying so that the service can start the item;
                // play also logs analytics and resets progress.
                item.parentalPermissionGranted();
                play(item);
            }
        });
        parentalControlDialog
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogCanceled = true;
                    }
                })
                .show();
    }

    /**
     * Both views are zeroed on an item change, a background set, and playback completion.
     */
    final void resetProgress() {
        bottomBarDrawer.getPacExpandedView().getProgressView().setProgress(0L);
        bottomBarDrawer.getPACView().getProgressView().setProgress(0L);
    }

    /**
     * Zero duration also makes updateProgress accept the next non-zero duration it receives.
     */
    final void resetDuration() {
        bottomBarDrawer.getPacExpandedView().getProgressView().setDuration(0L);
        bottomBarDrawer.getPACView().getProgressView().setDuration(0L);
    }

    /**
     * Toggle: an IDLE service resumes; any other state, buffering included, stops and clears the
     * notification.
     */
    final void pacClicked(String actionLocation) {
        HashMap<String, String> labels = AnalyticsUtils.labelsForMediaItem(playbackService.getCurrentPlayingItem());
        // The map from AnalyticsUtils is extended in place with where the tap came from.
        labels.put("action_location", actionLocation);

        if(playbackService.getPlaybackState() == PlaybackState.IDLE){
            playbackService.play();
            Engine.getInstance().getAnalyticsManager().clickActionEvent("resume", labels);
        } else {
            playbackService.stopAndClearNotification();
            Engine.getInstance().getAnalyticsManager().clickActionEvent("pause", labels);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //When apps is going to background onPause is executed, we can't save any fragment stuff,
        //so using this method we save the service as state project.
        playbackBindHelper.store();

        // The expanded view is read as the source because updateProgress gives both views the same
        // values.
        outState.putInt(CURRENT_DURATION, bottomBarDrawer.getPacExpandedView().getProgressView().getDuration());
        outState.putInt(CURRENT_POSITION, bottomBarDrawer.getPacExpandedView().getProgressView().getProgress());
        outState.putBoolean(OPEN, bottomBarDrawer.isOpen());
        outState.putBoolean(DIALOG_CANCELED, dialogCanceled);
        // A null entry means getString returns null on restore, so no clip is replayed.
        if(pendingVideo != null)
            outState.putString(PENDING_VIDEO, new Gson().toJson(pendingVideo));
        else
            outState.putString(PENDING_VIDEO, null);

        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing; the fragment does not offset content.
     */
    @Override
    public void offsetContentBottom(int offsetContent) {
    }

    @Override
    public void play(final ClipVideoData pendingVideo) {
        // Clip events use their own labels, since there is no MediaItem to derive them from.
        HashMap<String, String> labels = new HashMap<>();
        labels.put("clip_id", pendingVideo.getClipId());
        labels.put("playback_mode", "single");
        labels.put("playback_location", pendingVideo.getPlayingFromArea());
        Engine.getInstance().getAnalyticsManager().clickActionEvent("play", labels);

        //We check if we need to stop the audio playing and depending of that, we decide the action we will take.
        if (pendingVideo.parentalPermissionRequired()) {
            // Kept while the dialog is open so that onSaveInstanceState can persist it; success or
            // cancel clears it.
            this.pendingVideo = pendingVideo;

            ParentalControlDialog dialog = new ParentalControlDialog(getContext(), new ParentalControlDialog.ParentalControlDialogCallback() {
                @Override
                public void success() {
                    // Cleared first so that a successful approval leaves nothing pending to replay
                    // after recreation.
                    PlayerFragment.this.pendingVideo = null;

                    //We mark as authenticated and we continue with the normal execution.
                    pendingVideo.parentalPermissionGranted();
                    play(pendingVideo);
                }
            });
            dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //The use has cancel it we finish the execution and remove the pending video.
                    PlayerFragment.this.pendingVideo = null;
                }
            });
            dialog.show();
        } else {
            //The video is played in another app, so the audio playback is stopped.
            if (playbackService.isPlaying()) {
                playbackService.stopAndClearNotification();
            }

            // The target component comes from string resources; the extras carry the clip's media
            // set and content.
            Intent intent = new Intent();
            String packageName = getContext().getString(R.string.iplayer_package_name);
            String className = getContext().getString(R.string.iplayer_video_activity_name);
            intent.setComponent(new ComponentName(packageName, className));
            intent.putExtra("mediaset", pendingVideo.getMediaSet());
            intent.putExtra("pObj", pendingVideo.getContent());
            // NEW_TASK is required because the activity is started from a Context, which may not
            // be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("market://details?id=air.uk.co.bbc.android.mediaplayer"));
                startActivity(goToMarket);
            }
        }
    }

    @Override
    public void unregisterStopAndClear() {
        // Teardown order: the listener is removed, then playback stops and the notification
        // clears, then the service is cleared.
        if(playbackService!=null) {
            playbackService.removePlaybackListener(playbackListener);

            playbackService.stopAndClearNotification();
            playbackService.clear();
        }
    }

    /**
     * Returns the last state built by updateState, or null until an update arrives with a current
     * item.
     */
    public PlayState getPlayState(){
        return playState;
    }

    private PlayState playState;
    private MediaItem.StateCallback stateCallback = new MediaItem.StateCallback() {
        @Override
        public void stateChanged(boolean isBackgroundSet) {
            // A non-background change refreshes the expanded view and drops the audio dialog if
            // permission is no longer needed; a background set zeroes progress and duration
            // instead.
            if(!isBackgroundSet) {
                bottomBarDrawer.getPacExpandedView().updateState();
                checkAndDismissParentalControlDialog();
            } else {
                resetProgress();
                resetDuration();
            }
        }

        // Does nothing; pending track changes need no UI work here.
        @Override
        public void pendingTrackChange() {

        }
    };
    private ScrubListener scrubListener = new ScrubListener() {
        @Override
        public void onScrubTo(long progress) {
            // Scrubbing and the seek listener both go straight to seekTo without a null check.
            playbackService.seekTo(progress);
        }
    };
    /**
     * Registered only while the fragment is resumed and bound; see onResume and onPause.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onPlayerStateUpdated(String mediaId, PlaybackState newState, PlaybackState previousState) {
            updateState(newState);
        }

        @Override
        public void onPositionUpdate(String mediaId, int position, int duration) {
            updateProgress(position, duration);
        }

        @Override
        public void onPlaybackComplete(String currentMediaId) {
            // Only the position is reset; the duration stays until the next item or update.
            resetProgress();
        }

        @Override
        public void onPlaybackError(String mediaId, ErrorReason error) {
            //Show the expired text on both players.
            bottomBarDrawer.getPACView().showPlayableExpired();
            bottomBarDrawer.getPacExpandedView().showPlayableExpired();

            //Close the drawer if it is open.
            if(bottomBarDrawer.isOpen()) {
                bottomBarDrawer.closeAnimated();
            }
        }

        @Override
        public void onPlaybackRequiresParentalAuthentication(MediaItem mediaItem) {
            // Each authentication request from the service re-enables the dialog, even after an
            // earlier cancel.
            dialogCanceled = false;
            showParentalControlDialog(mediaItem);
        }
    };
    private VolumeView.VolumeChangeListener volumeChangeListener = new VolumeView.VolumeChangeListener() {
        @Override
        public void onVolumeChanged(int desiredVolume) {
            // Volume changes before binding are ignored.
            if(playbackService != null) {
                playbackService.setMusicStreamVolume(desiredVolume);
            }
        }
    };
    /**
     * Listener for the minimised view; a tap toggles playback through pacClicked.
     */
    private PlayerView.OnCommandListener minPacCommandListener = new PlayerView.OnCommandListener() {
        @Override
        public void onClick() {
            pacClicked("maximised-player");
        }
    };
    /**
     * Listener for the expanded view; it shares the same toggle and differs only in the analytics
     * location label.
     */
    private PlayerView.OnCommandListener maxPacCommandListener = new PlayerView.OnCommandListener() {
        @Override
        public void onClick() {
            pacClicked("minimised-player");
        }
    };
    /**
     * Skip buttons are wired but take no action.
     */
    private SkipButtonListener skipButtonListener = new SkipButtonListener() {
        @Override
        public void onSeekForward() {

        }

        @Override
        public void onSeekBackward() {

        }
    };
    private OnSeekListener seekListener = new OnSeekListener() {
        @Override
        public void onSeek(long position) {
            playbackService.seekTo(position);
        }
    };

    /**
     * Valid only after onCreateView, since bottomBarDrawer is null before then.
     */
    public void setDrawerListener(DrawerListener drawerListener) {
        bottomBarDrawer.setDrawerListener(drawerListener);
    }

    /**
     * Like setDrawerListener, this requires the view to have been created.
     */
    public boolean isDrawerOpen() {
        return bottomBarDrawer.isOpen();
    }
}
