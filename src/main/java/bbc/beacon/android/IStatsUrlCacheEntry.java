/*
 * Holds one cached offline stats URL: the row id given by the SQLite cache, the URL text and the
 * time it was stored, as built by cache and getAll.
 */
package bbc.beacon.android;

import java.util.Calendar;

final class IStatsUrlCacheEntry {
	private final long _id;
	private final String _url;
	private final Calendar _dateStored;
	
	IStatsUrlCacheEntry(final long id, final String url, final Calendar dateStored) {
		this._id = id;
		this._url = url;
		this._dateStored = dateStored;
	}
	
	final Calendar getDateStored() {
		return _dateStored;
	}
	
	/**
	 * BBCBeacon passes this id to delete once the URL has been sent.
	 */
	final long getId() {
		return _id;
	}
	
	final String getUrl() {
		return _url;
	}
	
	@Override
	public final String toString() {
		return IStatsUrlCacheEntry.class.getName() 
				+ " [ id  = " + _id 
				+ ", url = " + _url
				+ ", date stored = " + _dateStored.getTime().toGMTString() 
				+ " ]";
	}
}
