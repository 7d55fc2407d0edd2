/*
 * Declares one callback that receives a scrub position as a long time.
 */
package uk.co.quarator.music.ui.player.radio;

public interface ScrubListener {
    void onScrubTo(long time);
}
