package bbc.beacon.android;

import android.content.Context;

/**
 * Builds a {@link BBCBeacon} that sends to the stats server and keeps offline stats in SQLite.
 */
public final class BBCBeaconFactory {
	/**
	 * The app's string resource that holds the stats server URL, e.g. http://host:port/stats.
	 */
	static final String STATS_URL_RESOURCE = "beacon_stats_url";

	/**
	 * @param context any context of the app
	 * @param areaName the name the app's stats go under
	 * @param version the version sent with every stat
	 * @throws android.content.res.Resources.NotFoundException when the app has no beacon_stats_url
	 */
	public BBCBeacon makeBeacon(final Context context, final String areaName, final String version) {
		final int statsUrlId = context.getResources().getIdentifier(STATS_URL_RESOURCE, "string", context.getPackageName());
		return makeBeacon(context, context.getString(statsUrlId), areaName, version);
	}

	BBCBeacon makeBeacon(final Context context, final String statsUrl, final String areaName, final String version) {
		return new BBCBeacon(new SitestatUrlMaker(statsUrl, areaName, version),
				new IStatsAvUrlMaker(statsUrl, areaName, version),
				new HttpRequestSender(new UserAgent(areaName, version).toString()),
				new SQLiteStatsCache(context.getApplicationContext()));
	}
}
