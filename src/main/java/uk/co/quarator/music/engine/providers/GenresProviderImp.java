/*
 * Fetches the genre list through the music API held by CommsContext and tracks its progress as a
 * RequestStatus stored under one key. requestAvailableGenres marks the request IN_PROGRESS. Its
 * callback later sets the status, stores or reloads the cached list, and notifies every registered
 * listener. The status queries read that same key. If getMusicApi or getAvailableGenres throws
 * NotAuthenticatedException, the status becomes FAILED and no listener is called.
 */
package uk.co.quarator.music.engine.providers;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.musicservice.model.MusicGenre;

public class GenresProviderImp extends ControllerBaseImp<GenresProviderListener> implements GenresProvider {

	/**
	 * Status, cached list and pending request are all stored under this key, so the callback and
	 * the status queries must use the same string.
	 */
	private static final String GENRES_REQUEST = "GENRES_REQUEST";
	private final CommsContext commsContext;

	/**
	 * Null until a request completes or fails; after an error it holds whatever loadCache returns
	 * for the key.
	 */
	List<MusicGenre> availableGenres;

	public GenresProviderImp(CommsContext commsContext, Context context){
		super(context);
		this.commsContext = commsContext;
		setStatus(GENRES_REQUEST, RequestStatus.IDLE);
	}

	@Override
	public List<MusicGenre> availableGenres(){
		return availableGenres;
	}

	@Override
	public void requestAvailableGenres() {
		try {
			setStatus(GENRES_REQUEST, RequestStatus.IN_PROGRESS);
			MusicRequest request = commsContext.getMusicApi().getAvailableGenres(new MusicCallback<List<MusicGenre>>() {
						@Override
						public void onComplete(List<MusicGenre> musicGenres) {
							setStatus(GENRES_REQUEST, RequestStatus.COMPLETE);
							availableGenres = musicGenres;
							cache(GENRES_REQUEST, availableGenres);
							for (GenresProviderListener observer : getObservers()) {
								observer.availableGenresReceived(availableGenres);
							}
						}

						@Override
						public void onError(MusicException e) {
							setNetworkError(GENRES_REQUEST, e.getStatusCode());
							availableGenres = loadCache(GENRES_REQUEST, new TypeToken<List<MusicGenre>>() {
							});
							for (GenresProviderListener observer : getObservers()) {
								observer.availableGenresError(e);
							}
						}
					}
			);
			setRequest(GENRES_REQUEST, new RequestHolder(request));
		} catch (NotAuthenticatedException e) {
			e.printStackTrace();
			setStatus(GENRES_REQUEST, RequestStatus.FAILED);
		}
	}

	@Override
	public boolean hasAttemptedRequestingGenres() {
		// True for COMPLETE, FAILED or NO_CONNECTION, and false for IDLE and IN_PROGRESS, so a new
		// provider reports that it has not attempted a request.
		return getStatus(GENRES_REQUEST) == RequestStatus.COMPLETE || hasFailedRequestingAvailableGenres();
	}

	@Override
	public boolean isRequestingAvailableGenres() {
		return getStatus(GENRES_REQUEST) == RequestStatus.IN_PROGRESS;
	}

	@Override
	public boolean hasFailedRequestingAvailableGenres() {
		return getStatus(GENRES_REQUEST) == RequestStatus.FAILED
				|| getStatus(GENRES_REQUEST) == RequestStatus.NO_CONNECTION;
	}

	@Override
	public boolean hadNetworkFailureRequestingAvailableGenres() {
		return getStatus(GENRES_REQUEST) == RequestStatus.NO_CONNECTION;
	}
}
