/*
 * A seek bar bound to the device's music stream volume. On setup it reads the stream's maximum and
 * current level from the system audio service, and it passes each progress change to an optional
 * listener. While attached to a window it watches system settings through a content observer and
 * re-reads the level on any change, so volume changes made elsewhere move the bar.
 */
package uk.co.quarator.music.ui.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import uk.co.quarator.music.R;

public class VolumeView extends FrameLayout {

    /**
     * May be null, in which case progress changes go nowhere.
     */
    VolumeChangeListener volumeChangeListener;
    private SeekBar seekBar;
    /**
     * Holds a reference back to this view, which is why it must be unregistered on detach.
     */
    private VolumeObserver volumeObserver = new VolumeObserver(this);

    public VolumeView(Context context) {
        super(context);
        setUp(context);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp(context);
    }

    private void setUp(Context context) {
        View inflate = View.inflate(context, R.layout.seekbar_volume, this);

        // In the layout editor preview the audio queries are skipped, so seekBar stays null there,
        // and onGlobalVolumeChanged checks for that.
        if (!isInEditMode()) {
            seekBar = (SeekBar) inflate.findViewById(R.id.seekbar);
            int maxVolume = getAudioManagerStreamMaxVolume();
            int currentVolume = getAudioManagerStreamVolume();

            // The bar's range matches the stream's own steps, so progress is a raw volume level; a
            // max of 15 gives progress 0 to 15.
            seekBar.setMax(maxVolume);
            seekBar.setProgress(currentVolume);

            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so programmatic setProgress calls from
            // onGlobalVolumeChanged reach the listener as well as user drags.
            if (volumeChangeListener != null) {
                volumeChangeListener.onVolumeChanged(progress);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Intentionally blank, these events are ignored
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Intentionally blank, these events are ignored
        }
    };

    /**
     * Re-reads the level from the audio service rather than taking a value, since the observer
     * only learns that some setting changed.
     */
    public void onGlobalVolumeChanged() {
        if (seekBar != null) {
            seekBar.setProgress(getAudioManagerStreamVolume());
        }
    }

    private int getAudioManagerStreamVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int getAudioManagerStreamMaxVolume() {
        return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private AudioManager getAudioManager() {
        // Looked up on each call, never cached, through the application context.
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passing true also notifies for every URI below the system settings root. This
        // registration is paired with the one in onDetachedFromWindow, so the observer and the
        // view it holds are released when the view leaves the window.
        getContext().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Receives the new level in stream steps, from 0 to the stream's max.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    class VolumeObserver extends ContentObserver {
        final VolumeView volumeView;

        public VolumeObserver(VolumeView volumeView) {
            // A no-argument Handler binds to the constructing thread's looper, so onChange runs on
            // that thread. This is the UI thread when the view is built there, which setProgress
            // needs.
            super(new Handler());
            this.volumeView = volumeView;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            volumeView.onGlobalVolumeChanged();
        }
    }
}
