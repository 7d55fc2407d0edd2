/*
 * Declares the operations a player must offer: stream type and volume setup, asynchronous
 * preparation, start, stop, seek, reset and release, position and duration queries, and an audio
 * session id. Its five nested callback interfaces report info, errors, completion, preparation and
 * seek completion, each installed through its own setOn method.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

public interface AbsMediaPlayer {

    void setAudioStreamType(int streamType);

    void setVolume(float leftVolume, float rightVolume);

    void prepareAsync();

    boolean isPlaying();

    void seekTo(int mSeekDuration);

    void reset();

    void release();

    int getCurrentPosition();

    int getDuration();

    void start();

    void stop();

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    int getAudioSessionId();

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int mWhat, int mExtra);
    }

    public interface OnInfoListener {
        boolean onInfo(int mWhat, int mExtra);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

}
