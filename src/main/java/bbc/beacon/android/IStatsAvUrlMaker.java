/*
 * Each make...Url method builds its URL in three steps. startUrl writes the path and the values
 * shared by every event, the method then adds its own event values, and finish adds the custom
 * parameters and turns the text into a URL. The stats URL, area and version are fixed at
 * construction. The session is read on every call, and makeOpenConnectionUrl also changes it. Any
 * parameter whose value is null is left out, because appendParameter skips nulls.
 */
package bbc.beacon.android;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Builds the media (audio and video) event URLs: {statsUrl}/av?event=...&session=..., with the
 * session's values, the event's own values, then the session's and the call's custom parameters.
 */
final class IStatsAvUrlMaker {
	private final String statsUrl;
	private final String areaName;
	private final String version;

	IStatsAvUrlMaker(final String statsUrl, final String areaName, final String version) {
		this.statsUrl = statsUrl;
		this.areaName = areaName;
		this.version = version;
	}

	/**
	 * A play URL carries only the shared session values and the custom parameters, with no
	 * playback position or buffer values.
	 */
	URL makePlayUrl(final IStatsAvSession session, final Map<String, String> customParameters) {
		return finish(startUrl("play", session), session, customParameters);
	}

	/**
	 * Each open connection counts towards the session's connection count, this one included.
	 */
	URL makeOpenConnectionUrl(final IStatsAvSession session, final Map<String, String> customParameters) {
		// The increment must come before startUrl, because startUrl reads getConnectionCount. In
		// the other order, the URL would report the count from before this connection.
		session.incrementConnectionCount();
		return finish(startUrl("open", session), session, customParameters);
	}

	/**
	 * isLiveVideo is a primitive, so once boxed it is never null, and playing URLs always carry
	 * live. buffer_count comes after buffer_percent.
	 */
	URL makePlayingUrl(final IStatsAvSession session, final boolean isLiveVideo, final int position,
			final int duration, final int bufferPercent, final int bufferCount,
			final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("playing", session);
		appendPlayback(url, isLiveVideo, position, duration, bufferPercent);
		StatsUrlMakerUtil.appendParameter(url, "buffer_count", bufferCount);
		return finish(url, session, customParameters);
	}

	URL makePauseUrl(final IStatsAvSession session, final int position, final int duration,
			final int bufferPercent, final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("pause", session);
		// Passing null drops live, so pause and resume URLs carry only position, duration and
		// buffer_percent after the session values.
		appendPlayback(url, null, position, duration, bufferPercent);
		return finish(url, session, customParameters);
	}

	URL makeResumeUrl(final IStatsAvSession session, final int position, final int duration,
			final int bufferPercent, final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("resume", session);
		appendPlayback(url, null, position, duration, bufferPercent);
		return finish(url, session, customParameters);
	}

	URL makeScrubUrl(final IStatsAvSession session, final int position, final int distance,
			final Map<String, String> customParameters) {
		// Scrub skips appendPlayback, so it reports position and distance but no duration, live or
		// buffer values.
		final StringBuilder url = startUrl("scrub", session);
		StatsUrlMakerUtil.appendParameter(url, "position", position);
		StatsUrlMakerUtil.appendParameter(url, "distance", distance);
		return finish(url, session, customParameters);
	}

	URL makeEndUrl(final IStatsAvSession session, final boolean isLiveVideo, final int position,
			final int duration, final int bufferPercent, final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("end", session);
		appendPlayback(url, isLiveVideo, position, duration, bufferPercent);
		return finish(url, session, customParameters);
	}

	/**
	 * Close carries the same event values as playing, buffer_count included; only the event name
	 * differs.
	 */
	URL makeCloseUrl(final IStatsAvSession session, final boolean isLiveVideo, final int position,
			final int duration, final int bufferPercent, final int bufferCount,
			final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("close", session);
		appendPlayback(url, isLiveVideo, position, duration, bufferPercent);
		StatsUrlMakerUtil.appendParameter(url, "buffer_count", bufferCount);
		return finish(url, session, customParameters);
	}

	URL makeFailUrl(final IStatsAvSession session, final String errorCode,
			final Map<String, String> customParameters) {
		final StringBuilder url = startUrl("fail", session);
		// A null errorCode leaves the error parameter out, and the fail URL still builds.
		StatsUrlMakerUtil.appendParameter(url, "error", errorCode);
		return finish(url, session, customParameters);
	}

	private StringBuilder startUrl(final String event, final IStatsAvSession session) {
		final StringBuilder url = new StringBuilder(statsUrl).append("/av");
		StatsUrlMakerUtil.appendParameter(url, "event", event);
		StatsUrlMakerUtil.appendParameter(url, "area", areaName);
		StatsUrlMakerUtil.appendParameter(url, "version", version);
		StatsUrlMakerUtil.appendParameter(url, "session", session.getSessionId());
		StatsUrlMakerUtil.appendParameter(url, "episode_pid", session.getEpisodePid());
		StatsUrlMakerUtil.appendParameter(url, "version_pid", session.getVersionPid());
		StatsUrlMakerUtil.appendParameter(url, "audience", session.getAudience());
		StatsUrlMakerUtil.appendParameter(url, "bitrate", session.getBitrateKbps());
		StatsUrlMakerUtil.appendParameter(url, "connections", session.getConnectionCount());
		return url;
	}

	/**
	 * A null isLiveVideo leaves the live parameter out, for the events that do not report it.
	 */
	private static void appendPlayback(final StringBuilder url, final Boolean isLiveVideo,
			final int position, final int duration, final int bufferPercent) {
		StatsUrlMakerUtil.appendParameter(url, "live", isLiveVideo);
		StatsUrlMakerUtil.appendParameter(url, "position", position);
		StatsUrlMakerUtil.appendParameter(url, "duration", duration);
		StatsUrlMakerUtil.appendParameter(url, "buffer_percent", bufferPercent);
	}

	/**
	 * Session parameters go in before the call's. A key present in both maps appears twice in the
	 * query rather than one replacing the other. A null map adds nothing. MalformedURLException,
	 * for example from a stats URL with an unknown protocol, is rethrown unchecked, so callers
	 * need not declare it.
	 */
	private static URL finish(final StringBuilder url, final IStatsAvSession session,
			final Map<String, String> customParameters) {
		StatsUrlMakerUtil.appendParameters(url, session.getCustomParameters());
		StatsUrlMakerUtil.appendParameters(url, customParameters);
		try {
			return new URL(url.toString());
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}
