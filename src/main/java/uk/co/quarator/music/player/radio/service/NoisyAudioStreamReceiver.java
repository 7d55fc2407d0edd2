package uk.co.quarator.music.player.radio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells its listener when audio output is about to become noisy, for example when headphones are
 * unplugged.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    public interface OnAudioNoisyListener {
        void onAudioNoisy();
    }

    private final OnAudioNoisyListener onAudioNoisyListener;

    public NoisyAudioStreamReceiver(OnAudioNoisyListener onAudioNoisyListener) {
        this.onAudioNoisyListener = onAudioNoisyListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            onAudioNoisyListener.onAudioNoisy();
        }
    }
}
