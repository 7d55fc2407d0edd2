/*
 * Fetches stations through the music API in CommsContext, indexes them by id and keeps the
 * cold-start stations in order. requestAvailableStations sets the status to IN_PROGRESS. Its
 * callback either caches the fresh list or reloads the cached one, passes it to updateStationMap,
 * and then notifies listeners. Listeners receive no data and must read it back through
 * getStationMetaData or coldStartStations. Status is kept under one key, which all the status
 * queries read.
 */
package uk.co.quarator.music.engine.providers;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.musicservice.model.MusicStation;

public class StationsProviderImp extends ControllerBaseImp<StationsProviderListener> implements StationsProvider {

	private static final String STATIONS_REQUEST = "STATIONS_REQUEST";
	private final CommsContext commsContext;

	private List<MusicStation> coldStartStations;
	/**
	 * Null until the first non-null list reaches updateStationMap, which is why getStationMetaData
	 * checks it before lookup.
	 */
	private Map<String, MusicStation> stationMap;

	public StationsProviderImp(CommsContext commsContext, Context context){
		super(context);
		this.commsContext = commsContext;
		setStatus(STATIONS_REQUEST, RequestStatus.IDLE);
	}

	public MusicStation getStationMetaData(String stationId){
		return stationMap == null ? null : stationMap.get(stationId);
	}

	public List<MusicStation> coldStartStations(){
		return coldStartStations;
	}

	@Override
	public void requestAvailableStations(){
		try {
			setStatus(STATIONS_REQUEST, RequestStatus.IN_PROGRESS);
			MusicRequest request = commsContext.getMusicApi().getAvailableStations(new MusicCallback<List<MusicStation>>() {
						@Override
						public void onComplete(List<MusicStation> musicStations) {
							setStatus(STATIONS_REQUEST, RequestStatus.COMPLETE);
							cache(STATIONS_REQUEST,musicStations);
							updateStationMap(musicStations);
							for (StationsProviderListener observer : getObservers()) {
								observer.availableStationsReceived();
							}

						}

						@Override
						public void onError(MusicException e) {
							setNetworkError(STATIONS_REQUEST, e.getStatusCode());
							List<MusicStation> musicStations = loadCache(STATIONS_REQUEST, new TypeToken<List<MusicStation>>() {});
							// A failed request still refreshes the lookups from the cached list,
							// while hasStations stays false because the status is not COMPLETE.
							updateStationMap(musicStations);
							for (StationsProviderListener observer : getObservers()) {
								observer.availableStationsError(e);
							}
						}
					}
			);
			setRequest(STATIONS_REQUEST, new RequestHolder(request));
		} catch (NotAuthenticatedException e) {
			e.printStackTrace();
			setStatus(STATIONS_REQUEST, RequestStatus.FAILED);
		}
	}

	/**
	 * Rebuilds both collections from scratch and replaces the old ones; a null list is ignored, so
	 * earlier data survives. A station with a repeated id replaces the earlier one in the map, but
	 * both stay in the cold-start list.
	 */
	void updateStationMap(List<MusicStation> musicStations){
		if (musicStations != null) {
			coldStartStations = new ArrayList<MusicStation>();
			stationMap = new HashMap<String, MusicStation>();
			for (MusicStation station : musicStations) {
				if (station.isColdstart()) {
					coldStartStations.add(station);
				}
				stationMap.put(station.getId(), station);
			}
			// Sorts by order, lowest first; the sort is stable, so stations with equal order keep
			// their input order, e.g. orders 3, 1.5, 3 give 1.5, 3, 3.
			Collections.sort(coldStartStations,new Comparator<MusicStation>() {
				@Override
				public int compare(MusicStation musicStation, MusicStation musicStation2) {
					return Double.compare(musicStation.getOrder(), musicStation2.getOrder());
				}
			});
		}
	}

	@Override
	public boolean isRequestingAvailableStations() {
		return getStatus(STATIONS_REQUEST) == RequestStatus.IN_PROGRESS;
	}

	@Override
	public boolean hasAttemptedRequestingStations() {
		return getStatus(STATIONS_REQUEST) == RequestStatus.COMPLETE || hasFailedRequestingAvailableStations();
	}

	@Override
	public boolean hasFailedRequestingAvailableStations() {
		return getStatus(STATIONS_REQUEST) == RequestStatus.FAILED
				|| getStatus(STATIONS_REQUEST) == RequestStatus.NO_CONNECTION;
	}

	@Override
	public boolean hadNetworkFailureRequestingAvailableStations() {
		return getStatus(STATIONS_REQUEST) == RequestStatus.NO_CONNECTION;
	}

	@Override
	public boolean hasStations() {
		return getStatus(STATIONS_REQUEST) == RequestStatus.COMPLETE;
	}
}
