/*
 * Yields the next connection to try, one per call.
 */
package uk.co.quarator.android.iplayerradio.mediaselector;

public interface MediaSelectorCursor {

  MediaSelector.Connection getNextConnection();

};
