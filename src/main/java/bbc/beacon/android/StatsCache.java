package bbc.beacon.android;

import java.util.Collection;

/**
 * Keeps stats URLs that could not be sent while offline, until they are sent.
 */
interface StatsCache {
	/**
	 * Stores the url and returns its entry, or null if it could not be stored.
	 */
	IStatsUrlCacheEntry cache(final String url);

	void delete(final long id);

	void deleteAll();

	/**
	 * Every stored entry, oldest first.
	 */
	Collection<IStatsUrlCacheEntry> getAll();

	long size();
}
