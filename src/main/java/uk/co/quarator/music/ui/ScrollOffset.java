package uk.co.quarator.music.ui;

import android.os.Bundle;

/**
 * Allows an activity or fragment to remember its scroll position
 */
public interface ScrollOffset {
    /**
     * The caller supplies the Bundle to fill; getScrollState returns state to restore from.
     */
    void storeScrollState(Bundle bundle);

    Bundle getScrollState();
}
