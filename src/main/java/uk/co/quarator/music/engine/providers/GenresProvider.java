/*
 * Declares how the genre list is fetched and how the request's status is queried, with observers
 * typed to GenresProviderListener through ControllerBase.
 */
package uk.co.quarator.music.engine.providers;

import java.util.List;

import uk.co.quarator.music.engine.ControllerBase;
import uk.co.quarator.musicservice.model.MusicGenre;

public interface GenresProvider extends ControllerBase<GenresProviderListener> {

	boolean hasAttemptedRequestingGenres();

	boolean isRequestingAvailableGenres();

	boolean hasFailedRequestingAvailableGenres();

	boolean hadNetworkFailureRequestingAvailableGenres();

	List<MusicGenre> availableGenres();

	void requestAvailableGenres();

}
