/*
 * Receives media button broadcasts and turns the release of a headset hook, play/pause, play or
 * pause key into one play/pause request to PlayerService.
 */
package uk.co.quarator.music.player.radio.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import uk.co.quarator.music.player.radio.service.PlayerService;

public final class RemoteControlEventReceiver extends BroadcastReceiver
{
    private static final String TAG = RemoteControlEventReceiver.class.getName();

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (isMediaButton(intent))
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_KEY_EVENT))
            {
                KeyEvent keyEvent = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
                interpretKeyEvent(context, keyEvent);
            }
        }
    }

    private void interpretKeyEvent(Context context, KeyEvent keyEvent)
    {
        // A press sends a down event and then an up event. Acting only on ACTION_UP toggles
        // playback once per press instead of twice.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            switch (keyEvent.getKeyCode())
            {
                // All four keys share the toggle, and any other key code falls through the switch
                // and is ignored.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    sendPlayPauseIntent(context);
                    break;
            }
        }

    }

    private void sendPlayPauseIntent(Context context)
    {
        PlayerService.playPause(context);
    }

    private boolean isMediaButton(Intent intent)
    {
        return intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON);
    }
}
