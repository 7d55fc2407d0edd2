/*
 * Lets DRM code hand out a player without exposing android.media.MediaPlayer. Each listener is
 * called with this interface type, and setNextMediaPlayer also takes it, so one implementation can
 * wrap the platform player. The declared exceptions follow the platform calls. Callers still have
 * to respect the usual player order: data source, then prepare, then start.
 */
package uk.co.quarator.MobileDrm;

import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * The player of DRM media: the calls of android.media.MediaPlayer, with listeners that receive this player.
 */
public interface MediaPlayer {

    /**
     * These listener interfaces copy the platform callbacks but pass this MediaPlayer, so a
     * callback receives the object the app holds.
     */
    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    interface OnTimedTextListener {
        void onTimedText(MediaPlayer mp, TimedText text);
    }

    /**
     * Returns a boolean, like the Android listener, where true marks the error as handled.
     */
    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    void setDisplay(SurfaceHolder sh);
    void setSurface(Surface surface);
    void setVideoScalingMode(int mode);
    /**
     * The Context and Uri overloads take Android's Uri. The headers map adds request headers for
     * that source.
     */
    void setDataSource(Context context, Uri contentUri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(Context context, Uri contentUri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(String contentPath) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;
    /**
     * Offset and length pick out one region of the file behind the descriptor.
     */
    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException;
    void prepare() throws IOException, IllegalStateException;
    /**
     * prepareAsync declares no IOException. In the Android model, its failures arrive through
     * OnErrorListener rather than as a thrown exception.
     */
    void prepareAsync() throws IllegalStateException;
    void start() throws IllegalStateException;
    void stop() throws IllegalStateException;
    void pause() throws IllegalStateException;
    void setWakeMode(Context context, int mode);
    void setScreenOnWhilePlaying(boolean screenOn);
    int getVideoWidth();
    int getVideoHeight();
    boolean isPlaying();
    /**
     * The position is given in milliseconds, as the parameter name says. getCurrentPosition and
     * getDuration are ints in the same unit in the Android model.
     */
    void seekTo(int msec) throws IllegalStateException;
    int getCurrentPosition();
    int getDuration();
    /**
     * Takes this interface rather than the platform player, so the next player can be another DRM
     * player.
     */
    void setNextMediaPlayer(MediaPlayer next);
    void release();
    void reset();
    void setAudioStreamType(int streamtype);
    void setLooping(boolean looping);
    boolean isLooping();
    void setVolume(float leftVolume, float rightVolume);
    void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException;
    int getAudioSessionId();
    void attachAuxEffect(int effectId);
    void setAuxEffectSendLevel(float level);
    /**
     * Returns the platform's own TrackInfo type, and selectTrack and deselectTrack take an index
     * into that array.
     */
    android.media.MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException;
    void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;
    void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;
    void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException;
    void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException;
    void selectTrack(int index) throws IllegalStateException;
    void deselectTrack(int index) throws IllegalStateException;
    /**
     * Each setter holds one listener of its kind, as on the platform player.
     */
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setOnTimedTextListener(OnTimedTextListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
}
