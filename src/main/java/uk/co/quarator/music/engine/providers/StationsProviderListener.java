/*
 * Callbacks for station requests; success carries no data, only a signal.
 */
package uk.co.quarator.music.engine.providers;

import uk.co.quarator.musicservice.MusicException;

public interface StationsProviderListener {

	void availableStationsReceived();

	void availableStationsError(MusicException e);

}
