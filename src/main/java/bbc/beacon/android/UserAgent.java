/*
 * Joins the area and version given at construction with the device release and model, which are
 * read from Build each time toString runs.
 */
package bbc.beacon.android;

import android.os.Build;

/**
 * The User-Agent that HttpRequestSender sends: "{area}/{version} (Android {release}; {model})".
 */
final class UserAgent {
	private final String areaName;
	private final String version;

	UserAgent(final String areaName, final String version) {
		this.areaName = areaName;
		this.version = version;
	}

	@Override
	public String toString() {
		return areaName + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
