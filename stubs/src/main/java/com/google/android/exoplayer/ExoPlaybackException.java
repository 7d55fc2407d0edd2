/*
 * Stand-in for ExoPlayer r1's ExoPlaybackException, which no registry serves: the failure that the
 * stand-in ExoPlayer reports to its listeners.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
