/*
 * Declares how stations are fetched, looked up by id and listed for cold start, and how the status
 * of the station request is queried.
 */
package uk.co.quarator.music.engine.providers;

import java.util.List;

import uk.co.quarator.music.engine.ControllerBase;
import uk.co.quarator.musicservice.model.MusicStation;

public interface StationsProvider extends ControllerBase<StationsProviderListener> {

	boolean hasAttemptedRequestingStations();

	boolean isRequestingAvailableStations();

	boolean hasFailedRequestingAvailableStations();

	boolean hadNetworkFailureRequestingAvailableStations();

	void requestAvailableStations();

	boolean hasStations();

	MusicStation getStationMetaData(String stationId);

	List<MusicStation> coldStartStations();

}
