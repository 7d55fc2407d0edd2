/*
 * Callbacks a genres provider sends to observers: the received list on success, or the
 * MusicException on failure.
 */
package uk.co.quarator.music.engine.providers;

import java.util.List;

import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicGenre;

public interface GenresProviderListener {

	void availableGenresReceived(List<MusicGenre> availableGenres);

	void availableGenresError(MusicException e);

}
