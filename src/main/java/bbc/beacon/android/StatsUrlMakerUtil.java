package bbc.beacon.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Query building shared by the URL makers, and the offline form of a stats URL.
 */
final class StatsUrlMakerUtil {
	/**
	 * Added to a URL that is kept while offline: the time it was tracked, in epoch milliseconds,
	 * so the server can tell when it happened however late it is sent.
	 */
	static final String OFFLINE_TIME_PARAMETER = "offline_time";

	private StatsUrlMakerUtil() {
	}

	static String offlineUrl(final String url) {
		final StringBuilder offlineUrl = new StringBuilder(url);
		appendParameter(offlineUrl, OFFLINE_TIME_PARAMETER, System.currentTimeMillis());
		return offlineUrl.toString();
	}

	/**
	 * Appends name=value with the value URL-encoded, after a ? for the first parameter and an &
	 * for the others. A null value is left out.
	 */
	static void appendParameter(final StringBuilder url, final String name, final Object value) {
		if (value == null) {
			return;
		}
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(encode(value.toString()));
	}

	/**
	 * Appends every entry of the map; a null map adds nothing.
	 */
	static void appendParameters(final StringBuilder url, final Map<String, String> parameters) {
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				appendParameter(url, encode(parameter.getKey()), parameter.getValue());
			}
		}
	}

	private static String encode(final String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
