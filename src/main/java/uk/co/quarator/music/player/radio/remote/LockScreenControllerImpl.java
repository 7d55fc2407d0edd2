/*
 * Drives lock screen controls through AudioManager and the deprecated RemoteControlClient. The
 * constructor builds a client whose media button presses are broadcast to
 * RemoteControlEventReceiver. The client must be registered before its state and metadata show,
 * and unregister removes both the receiver and the client. Idle, buffering and playing map to the
 * client's stopped, buffering and playing states.
 */
package uk.co.quarator.music.player.radio.remote;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

@SuppressWarnings("deprecation")
public final class LockScreenControllerImpl implements LockScreenController
{
    private static final String TAG = LockScreenControllerImpl.class.getCanonicalName();
    private ComponentName eventReceiverComponentName;
    private RemoteControlClient remoteControlClient;
    private AudioManager audioManager;

    public LockScreenControllerImpl(Context applicationContext)
    {
        eventReceiverComponentName = new ComponentName(applicationContext.getPackageName(),
                RemoteControlEventReceiver.class.getName());
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(eventReceiverComponentName);
        final int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 for this
        // component, so each controller gets a fresh one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext.getApplicationContext(), 0, intent, flags);
        remoteControlClient = new RemoteControlClient(pendingIntent);

        // Only play/pause is advertised, which matches the receiver mapping every key it handles
        // to a play/pause request.
        final int transportControlFlags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE;
        remoteControlClient.setTransportControlFlags(transportControlFlags);
        audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final void register()
    {
        audioManager.registerMediaButtonEventReceiver(eventReceiverComponentName);
        audioManager.registerRemoteControlClient(remoteControlClient);
    }

    @Override
    public final void unregister()
    {
        audioManager.unregisterMediaButtonEventReceiver(eventReceiverComponentName);
        audioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    @Override
    public final void onIdle()
    {
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
    }

    @Override
    public final void onBuffering()
    {
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
    }

    @Override
    public final void setOnDemandText(String programmeName, String seriesName)
    {
        // Passing true clears the previous metadata, including any artwork, before the new title
        // and series are applied.
        RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);

        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, programmeName);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, seriesName);

        metadataEditor.apply();
    }

    @Override
    public final void onPlaying()
    {
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
    }
}
