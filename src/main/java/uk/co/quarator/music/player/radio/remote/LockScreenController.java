/*
 * Contract for registering lock screen controls and showing playback state and on-demand titles
 * there.
 */
package uk.co.quarator.music.player.radio.remote;

public interface LockScreenController
{
    void register();
    void unregister();
    void onIdle();
    void onBuffering();
    void setOnDemandText(String programmeName, String seriesName);
    void onPlaying();
}
