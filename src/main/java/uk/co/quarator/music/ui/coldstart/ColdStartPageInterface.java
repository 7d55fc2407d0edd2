/*
 * Lets a page toggle next; the host ignores calls from pages that are offscreen.
 */
package uk.co.quarator.music.ui.coldstart;

public interface ColdStartPageInterface {
    void setNextEnabled(int pageNumber, boolean enabled);
}
