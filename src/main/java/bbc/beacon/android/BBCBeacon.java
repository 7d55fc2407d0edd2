package bbc.beacon.android;

import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Map;

/**
 * 
 * BBC Beacon application programming interface (API).
 * 
 * The {@code BBCBeacon} interface allows you to begin and end beacon analytics sessions.
 * You can track presentations of custom content e.g. binary data such as videos and audio 
 * as well as custom platforms and applications to help determine their success.
 * 
 * The purpose of these analytics sessions is to record and report on the activity of 
 * users of your application.  This information can thus be used to evaluate, and help 
 * confirm or refute assumptions about users' behaviour e.g. which content is consumed
 * most often, the success of calls-to-action,  enhanced usage of applications. 
 */
public class BBCBeacon {
	/**
	 * Where URLs are parked while offline and drained by sendCachedStats.
	 */
	private final StatsCache statsCache;
	/**
	 * Builds page view and action URLs; setNonLiveEnvironment changes only this maker's site, not
	 * the media URLs.
	 */
	private final SitestatUrlMaker statsUrlMaker;
	/**
	 * Builds all media (audio and video) URLs; these come back as URL objects and are turned into
	 * strings before handling.
	 */
	private final IStatsAvUrlMaker iStatsAvUrlMaker;
	/**
	 * Every online URL goes through this sender, so no track call waits on the network.
	 */
	private final HttpRequestSender sender;
	
	/**
	 * Read and written only through the synchronized isOnline, goOffline and goOnline, so a change
	 * made on one thread is seen by the others.
	 */
	private boolean online;

	/**
	 * None of the dependencies is checked for null; a missing one fails only on the first call
	 * that uses it.
	 */
	BBCBeacon(final SitestatUrlMaker _statsUrlMaker,
			final IStatsAvUrlMaker _iStatsAvUrlMaker,
			final HttpRequestSender _sender,
			final StatsCache _statsCache) {
		statsUrlMaker = _statsUrlMaker;
		iStatsAvUrlMaker = _iStatsAvUrlMaker;
		sender = _sender;
		statsCache = _statsCache;
		
		/* start as online until user determines otherwise */
		online = true;
	}
	
	/*
	 * When online the url is sent straight away. When offline it is only kept,
	 * in its offline form, if cacheIfOffline is set; otherwise it is dropped.
	 */
	private void handleUrl(final String url, final boolean cacheIfOffline) {
		// The online state is read once, so a goOffline that arrives just after this check does
		// not stop the send. Of the media calls, only close, open-connection and play-initiated
		// pass cacheIfOffline as true. Page views, actions and the other media events are lost
		// while offline.
		if (isOnline()) {
			sendUrl(url);
		} else if (cacheIfOffline) {
			// Only the offline form is stored, and sendCachedStats sends it exactly as stored.
			final String offlineUrl = StatsUrlMakerUtil.offlineUrl(url);
			statsCache.cache(offlineUrl);
		}
	}
	
	private void sendUrl(final String url) {
		// A null URL is dropped without error.
		if (url != null) {
			sender.getUrl(url);
		}
	}
	
	/**
	 * Remove {@code ALL} analytics data from the cache when 
	 * the user taps a <em>Clear local analytics file</em>
	 * button in the application's settings menu for example.
	 */
	public void clearCache() {
		// Unsent entries are discarded as well, so the data they hold is never reported.
		statsCache.deleteAll();
	}
	
	/**
	 * Remove the cached item with the 
	 * specified identification value.
	 * 
	 * @param id the identification value
	 */
	public void deleteCacheEntry(final long id) {
		// Ids come from the entries returned by the cache; an id with no matching entry changes
		// nothing.
		statsCache.delete(id);
	}
	
	public long getCacheSize() {
		// The count of cached URLs waiting to be sent. The SQLite cache returns -1 when its count
		// query gives no row.
		return statsCache.size();
	}
	
	/**
	 * Use goOffline to place the client application in an <em>offline</em> state.
	 * 
	 * Call {@code goOffline} when connectivity to the IStats service is not possible.
	 * Some track* calls will cache the analytics data to be sent later when connectivity 
	 * is restored. Use the goOnline call to restore the beacon into an online state.
	 */
	public synchronized void goOffline() {
		// Only later calls are affected; URLs already handed to the sender still go out.
		online = false;
	}
	
	/**
	 * Use {@code goOnline} to place the client application in an <em>online</em> state.
	 * 
	 * The {@code goOnline} call should be used to restore the beacon from an offline state.
	 */
	public synchronized void goOnline() {
		// Going online does not flush the cache; call sendCachedStats for that.
		online = true;
	}
	
	/**
	 * Query the state of the beacon and return -
	 * {@code true} if it is in an online state or {@code false} otherwise.
	 * 
	 * @return a boolean value
	 */
	public synchronized boolean isOnline() {
		return online;
	}
	
	/**
	 * Send <em>all</em> {@code IStats} cached data and remove it from the cache,
	 * when the beacon is set to an online state. 
	 */
	public void sendCachedStats() {
		// Offline, this does nothing and the cache is left as it is. The state is checked once, so
		// going offline part-way through does not stop the loop.
		if (isOnline()) {
			// A snapshot taken before sending, so URLs cached during the loop wait for the next
			// call.
			final Collection<IStatsUrlCacheEntry> cachedUrls = statsCache.getAll();
			for (IStatsUrlCacheEntry entry : cachedUrls) {
				// Entries are sent in the order the cache returns them; the SQLite cache orders
				// them by id, which is insertion order.
				sendUrl(entry.getUrl());
				// The entry is deleted right after it is handed to the asynchronous sender, so it
				// is removed whether or not the request later succeeds.
				statsCache.delete(entry.getId());
			}
		}
	}
	
	/**
	 * Use {@code setNonLiveEnvironment} with the {@code IStats} target to
	 * send data to staging and development environments.
	 * 
	 * Use {@code setNonLiveEnvironment} to change the target of the analytics data.
	 * 
	 * @param site  the site of the environment
	 */
	public void setNonLiveEnvironment(final String site) {
		// Media URLs are built by the other maker and keep going to their existing target.
		statsUrlMaker.setIStatsSite(site);
	}
	
	/**
	 * Start a new audio session.
	 * 
	 * @param episodePid the episode pid
	 * @param versionPid the version pid
	 * 
	 * @return a new session object to pass to the media track calls
	 */
	public IStatsAvSession startNewAudioSession(final String episodePid, final String versionPid) {
		/* return a new audio session */
		return new IStatsAvSession(episodePid, versionPid, IStatsAvSession.Audience.AUDIO);
	}
	
	/**
	 * Start a new video session.
	 * 
	 * @param episodePid the episode pid
	 * @param versionPid the version pid
	 * 
	 * @return a new session object to pass to the media track calls
	 */
	public IStatsAvSession startNewVideoSession(final String episodePid, final String versionPid) {
		/* return a new video session */
		return new IStatsAvSession(episodePid, versionPid, IStatsAvSession.Audience.VIDEO);
	}
	
	/**
	 * Track {@code onClick} events

	 * @param category the action category
	 * @param action the action available
	 * @param label the label used to display
	 * @throws IllegalStateException when the url cannot be built
	 */
	public void trackAction(final String category, final String action,
			final String label) {
		try {
			// Actions are never cached, so one tracked while offline is lost.
			handleUrl(statsUrlMaker.makeActionUrl(category, action, label), false);
		} catch(final URISyntaxException e) {
			// The checked exception is wrapped, so callers need no try block and see a runtime
			// failure instead.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Track {@code onClick} events
	 * 
	 * @param category the action category
	 * @param action the action available
	 * @param label the label used to display
	 * @param customParameters the parameters for customers usage
	 * @throws IllegalStateException when the url cannot be built
	 */
	public void trackActionWithCustomParameters(
			final String category,
			final String action,
			final String label,
			final Map<String,String> customParameters) {
		try {
			// Like trackAction, nothing is kept when offline.
			handleUrl(statsUrlMaker.makeActionUrlWithCustomParameters(category, action, label, customParameters), false);
		} catch(final URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * End a previously opened <em>media</em> (multimedia) connection.
	 * 
	 * Use trackClose to indicate that a user has closed the media session.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param bufferCount the number of times the media has rebuffered
	 */
	public void trackClose(final IStatsAvSession session,
			final boolean isLiveVideo,
			final int position,
			final int duration,
			final int bufferPercent,
			final int bufferCount) {
		/* call with null custom parameters */
		trackCloseWithCustomParameters(session, isLiveVideo, position, duration, bufferPercent, bufferCount, null);
	}
	
	/**
	 * End a previously opened <em>media</em> (multimedia) connection.
	 * 
	 * Use trackCloseWithCustomParameters to indicate that a user has closed the media session.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param bufferCount the number of times the media has rebuffered
	 * @param customParameters the parameters for customers usage
	 */
	public void trackCloseWithCustomParameters(final IStatsAvSession session,
			final boolean isLiveVideo, final int position,
			final int duration, final int bufferPercent,
			final int bufferCount, final Map<String,String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeCloseUrl(session, isLiveVideo, position, duration,
				bufferPercent, bufferCount, customParameters).toExternalForm(), true);
	}
	
	/**
	 * End of a media (multimedia) session.
	 * 
	 * Use trackEnd to indicate the end of a media session. This is typically 
	 * called when the user reaches the last position of the content.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 */
	public void trackEnd(final IStatsAvSession session,
			final boolean isLiveVideo,
			final int position,
			final int duration,
			final int bufferPercent) {
		/* call with null custom parameters */
		trackEndWithCustomParameters(session, isLiveVideo, position, duration, bufferPercent, null);
	}
	
	/**
	 * End of a media (multimedia) session.
	 * 
	 * Use trackEnd to indicate the end of a media session. This is typically 
	 * called when the user reaches the last position of the content.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param customParameters the parameters for customers usage
	 */
	public void trackEndWithCustomParameters(final IStatsAvSession session,
			final boolean isLiveVideo,
			final int position,
			final int duration,
			final int bufferPercent,
			final Map<String,String> customParameters) {
		/* this call is not cached while offline */
		final boolean cache = false;
		
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeEndUrl(session, isLiveVideo, position, duration,
				bufferPercent, customParameters).toExternalForm(), cache);
	}
	
	/**
	 * Media (multimedia) failure event.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param errorCode the error code indicating the cause of the failure
	 */
	public void trackError(final IStatsAvSession session, final String errorCode) {
		/* call with null custom parameters */
		trackErrorWithCustomParameters(session, errorCode, null);
	}
	
	/**
	 * Media (multimedia) failure event.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param errorCode the error code indicating the cause of the failure
	 * @param customParameters the parameters for customers usage
	 */
	public void trackErrorWithCustomParameters(final IStatsAvSession session,
			final String errorCode, final Map<String,String> customParameters) {
		/* this call is not cached while offline */
		final boolean cache = false;
		
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeFailUrl(session, errorCode, customParameters).toExternalForm(), cache);
	}
	
	/**
	 * Use {@code trackOpenConnection} to indicate the opening of a media session.
	 * 
	 * @param session the media session to track
	 */
	public void trackOpenConnection(final IStatsAvSession session) {
		/* call with null custom parameters */
		trackOpenConnectionWithCustomParameters(session, null);
	}
	
	/**
	 * Use {@code trackOpenConnectionWithCustomParameters} to indicate the opening of a media session.
	 * 
	 * @param session the media session to track
	 * @param customParameters the parameters for customers usage
	 */
	public void trackOpenConnectionWithCustomParameters(final IStatsAvSession session,
			final Map<String,String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeOpenConnectionUrl(session, customParameters).toExternalForm(), true);
	}
	
	/**
	 * Track {@code onCreate} state events

	 * @param pageName the name of the page viewed
	 * @throws IllegalStateException when the url cannot be built
	 */
	public void trackPageView(String pageName) {
		try {
			// Page views are never cached while offline.
			handleUrl(statsUrlMaker.makePageViewUrl(pageName), false);
		} catch(final URISyntaxException e) {
			// A page name that cannot form a valid URI surfaces here as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Track {@code onCreate} state events

	 * @param pageName the name of the page viewed
	 * @param customParameters the parameters for customers usage
	 * @throws IllegalStateException when the url cannot be built
	 */
	public void trackPageViewWithCustomParameters(final String pageName,
			final Map<String,String> customParameters) {
		try {
			// Like trackPageView, nothing is kept when offline.
			handleUrl(statsUrlMaker.makePageViewUrlWithCustomParameters(pageName,
					customParameters), false);
		} catch(final URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Media (multimedia) pause event.
	 * 
	 * Use trackPause to indicate its pausing. Position is the current position
	 * in seconds from the start of the media. Duration is the length of the media
	 * in seconds. Buffer display is the percent of the media that has been buffered.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 */
	public void trackPause(final IStatsAvSession session, final int position,
			final int duration, final int bufferPercent) {
		/* call with null custom parameters */
		trackPauseWithCustomParameters(session, position, duration, bufferPercent, null);
	}
	
	/**
	 * Media (multimedia) pause event.
	 * 
	 * Use trackPause to indicate its pausing. Position is the current position
	 * in seconds from the start of the media. Duration is the length of the media
	 * in seconds. Buffer display is the percent of the media that has been buffered.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param customParameters the parameters for customers usage
	 */
	public void trackPauseWithCustomParameters(final IStatsAvSession session,
			final int position, final int duration,
			final int bufferPercent, final Map<String,String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makePauseUrl(session, position, duration, bufferPercent, customParameters).toExternalForm(), false);
	}
	
	/**
	 * Tracks a user's attempt to begin 
	 * playing an audio or video track.
	 * 
	 * @param session the media session to track
	 */
	public void trackPlayInitiated(final IStatsAvSession session) {
		/* call with null custom parameters */
		trackPlayInitiatedWithCustomParameters(session, null);
	}
	
	/**
	 * Tracks a user's attempt to begin 
	 * playing an audio or video track.
	 * 
	 * @param session the media session to track
	 * @param customParameters the parameters for customers usage
	 */
	public void trackPlayInitiatedWithCustomParameters(final IStatsAvSession session, final Map<String,String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makePlayUrl(session, customParameters).toExternalForm(), true);
	}
	
	/**
	 * Media (multimedia) playing event.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param bufferCount the number of times the media has rebuffered
	 */
	public void trackPlaying(final IStatsAvSession session,
			final boolean isLiveVideo,
			final int position,
			final int duration,
			final int bufferPercent,
			final int bufferCount) {
		/* call with null custom parameters */
		trackPlayingWithCustomParameters(session, isLiveVideo, position, duration, bufferPercent, bufferCount, null);
	}
	
	/**
	 * Media (multimedia) playing event.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param isLiveVideo true for live video or false otherwise
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param bufferCount the number of times the media has rebuffered
	 * @param customParameters the parameters for customers usage
	 */
	public void trackPlayingWithCustomParameters(final IStatsAvSession session, final boolean isLiveVideo,
			final int position, final int duration, final int bufferPercent, final int bufferCount, final Map<String,String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makePlayingUrl(session, isLiveVideo, position, duration, bufferPercent, bufferCount, customParameters).toExternalForm(), false);
	}
	
	/**
	 * Media (multimedia) resume event.
	 * 
	 * Use trackResume to indicate its resume state from pausing. Position is 
	 * the current position in seconds from the start of the media. Duration 
	 * is the length of the media in seconds. Buffer display is the percent 
	 * of the media that has been buffered.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 */
	public void trackResume(final IStatsAvSession session, final int position,
			final int duration, final int bufferPercent) {
		/* call with null custom parameters */
		trackResumeWithCustomParameters(session, position, duration, bufferPercent, null);
	}
	
	/**
	 * Media (multimedia) resume event.
	 * 
	 * Use trackResume to indicate its resume state from pausing. Position is 
	 * the current position in seconds from the start of the media. Duration 
	 * is the length of the media in seconds. Buffer display is the percent 
	 * of the media that has been buffered.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the position in seconds
	 * @param duration the total duration in seconds
	 * @param bufferPercent the percentage of media streamed into the buffer
	 * @param customParameters the parameters for customers usage
	 */
	public void trackResumeWithCustomParameters(final IStatsAvSession session,
			final int position, final int duration,
			final int bufferPercent, final Map<String, String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeResumeUrl(session, position, duration, bufferPercent, customParameters).toExternalForm(), false);
	}
	
	/**
	 * Media (multimedia) scrub event.
	 * 
	 * Position is the current position in seconds from the start of the media. 
	 * The distance parameter is the time the the player was scrubbed by.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the current position in seconds
	 * @param distance the time the player was scrubbed by 
	 */
	public void trackScrub(final IStatsAvSession session, final int position, final int distance) {
		/* call with null custom parameters */
		trackScrubWithCustomParameters(session, position, distance, null);
	}
	
	/**
	 * Media (multimedia) scrub event.
	 * 
	 * Position is the current position in seconds from the start of the media. 
	 * The distance parameter is the time the the player was scrubbed by.
	 * 
	 * @param session an {@code IStatsAvSession} object
	 * @param position the current position in seconds
	 * @param distance the time the player was scrubbed by 
	 * @param customParameters the parameters for customers usage
	 */
	public void trackScrubWithCustomParameters(final IStatsAvSession session,
			final int position, final int distance, final Map<String, String> customParameters) {
		/* build the url and submit for analysis */
		handleUrl(iStatsAvUrlMaker.makeScrubUrl(session, position, distance, customParameters).toExternalForm(), false);
	}
}
