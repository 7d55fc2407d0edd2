/*
 * Wraps a BBCBeacon statistics instance so that no call into it throws out to the caller. The
 * constructor builds the beacon through BBCBeaconFactory, using an area name taken from string
 * resources, and then applies a non-live environment name, also from resources. Each tracking
 * method logs its arguments at debug level, forwards them unchanged to the beacon method of the
 * same name, and catches and logs any Exception. The single bbcBeacon field is the only shared
 * state. When construction failed, or after resetBeacon, it is null, and each later forwarding
 * call then fails inside its try block and is only logged.
 */
package uk.co.quarator.music.player.radio.stats.beacon;

import android.content.Context;

import bbc.beacon.android.BBCBeacon;
import bbc.beacon.android.BBCBeaconFactory;
import bbc.beacon.android.IStatsAvSession;

import java.util.Map;

import uk.co.quarator.android.iplayerradio.mediaplayer.Log;
import uk.co.quarator.music.R;

/**
 * Wraps a real {@link BBCBeacon} instance to catch exceptions and provide easy
 * environment control.
 */
public final class BBCBeaconWrapper{
    private static final String TAG = BBCBeaconWrapper.class.getName();
    /**
     * Null when the factory threw or after resetBeacon; the constructor is the only place that
     * assigns a beacon to it.
     */
    private BBCBeacon bbcBeacon;

    public BBCBeaconWrapper(final Context context) {
        // Both names are read from string resources, so they follow the app's resource
        // configuration rather than anything the caller passes.
        final String areaName = context.getString(R.string.getAreaName);
        final String beaconEnvironment = context.getString(R.string.getBeaconEnvironment);

        // get an bbc beacon instance
        try {
        	BBCBeaconFactory bbcBeaconFactory = new BBCBeaconFactory();
        	// If makeBeacon throws, the field keeps its default null and the constructor still
        	// completes normally.
        	bbcBeacon = bbcBeaconFactory.makeBeacon(context, areaName, "1.0.2");
        } catch (Exception e) {
            // Beacon encountered an exception, the app will continue to operate but without beacon
            Log.e(TAG, "beacon threw exception", e);
        }

        // This runs even when the beacon failed to build; the null field then causes a
        // NullPointerException, which setBeaconEnvironment catches and logs.
        setBeaconEnvironment(beaconEnvironment);
    }
    
    /**
     * This is public, so the environment can also be changed after construction. A null or empty
     * name is ignored and leaves the beacon's environment as it was; any other value goes to
     * setNonLiveEnvironment.
     */
    public final void setBeaconEnvironment(String environment) {
        try {
            if (environment != null && environment.length() > 0) {
                bbcBeacon.setNonLiveEnvironment(environment);
            }
        } catch (Exception e) {
            // Beacon encountered an exception, the app will continue to operate but without beacon
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Returns the session the beacon creates, or null when bbcBeacon is null or the beacon throws.
     * Callers keep the returned session and hand it to the track methods below. None of those
     * methods checks it, so a null session is forwarded as it is.
     */
    public final IStatsAvSession startNewAudioSession(String productId, String playableId) {
        // productId is logged as episodePid and playableId as versionPid; both are forwarded in
        // the same order.
        Log.d(TAG, "istatsav: start new audio session, episodePid=" + productId + " versionPid=" + playableId);
        IStatsAvSession statsAvSession = null;
        try {
            statsAvSession = bbcBeacon.startNewAudioSession(productId, playableId);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
        return statsAvSession;
    }

    /**
     * pageIdentifier is logged as counterName and pageLevels as actionType, but the three values
     * reach the beacon unchanged and in the order received.
     */
    public final void trackAction(String pageIdentifier, String pageLevels, String action) {
        Log.d(TAG, "istats: track action: counterName=" + pageIdentifier + ", actionType=" + pageLevels + ", actionName=" + action);
        try {
            bbcBeacon.trackAction(pageIdentifier, pageLevels, action);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    /**
     * Same as trackAction with an extra map. The map appears in the log through its toString and
     * is passed on without being copied or checked.
     */
    public final void trackActionWithCustomParameters(String pageIdentifier, String pageLevels, String action, Map<String, String> customParameters) {
        Log.d(TAG, "istats: track action with params: counterName=" + pageIdentifier + ", actionType=" + pageLevels + ", actionName=" + action + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackActionWithCustomParameters( pageIdentifier, pageLevels,  action,  customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    /**
     * position and iplayerTime are logged as playlistTime and assetTime, and livePlayback is
     * forwarded without being logged. No unit conversion happens here, so the beacon gets whatever
     * units the caller used.
     */
    public final void trackClose(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition, int duration) {
        Log.d(TAG, "istatsav: track close: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", duration=" + duration);
        try {
            bbcBeacon.trackClose(statsAvSession, livePlayback, position, iplayerTime, currentPosition, duration);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Same six values as trackClose, plus the custom parameter map, which is logged and forwarded
     * as given.
     */
    public final void trackCloseWithCustomParameters(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition, int duration, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track close with params: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", duration=" + duration + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackCloseWithCustomParameters(statsAvSession, livePlayback, position, iplayerTime, currentPosition, duration, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Unlike trackClose and trackPlaying, this takes no duration argument; the beacon receives the
     * session, the live flag and three times.
     */
    public final void trackEnd(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition) {
        Log.d(TAG, "istatsav: track end: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition);
        try {
            bbcBeacon.trackEnd(statsAvSession, livePlayback, position, iplayerTime, currentPosition);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Takes the trackEnd values plus a map, forwarded in the same order.
     */
    public final void trackEndWithCustomParameters(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track end with params: playlistTime=" + position + ", assetTime=" + iplayerTime + ", durationSeconds=" + currentPosition + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackEndWithCustomParameters(statsAvSession, livePlayback, position, iplayerTime, currentPosition, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Only the event itself is logged at debug level; the session and messageString are forwarded
     * without appearing in the log.
     */
    public final void trackError(IStatsAvSession statsAvSession, String messageString) {
        Log.d(TAG, "istatsav: track error");
    	try {
    		bbcBeacon.trackError(statsAvSession, messageString);
    	} catch (Exception e) {
    		Log.e(TAG, "beacon threw exception", e);
    	}
    }
    
    /**
     * The log line shows the custom parameters but not the message text.
     */
    public final void trackErrorWithCustomParameters(IStatsAvSession statsAvSession, String messageString, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track error with params:" + customParameters);
    	try {
    		bbcBeacon.trackErrorWithCustomParameters(statsAvSession, messageString, customParameters);
    	} catch (Exception e) {
    		Log.e(TAG, "beacon threw exception", e);
    	}
    }
    
    /**
     * Takes only the session, so the debug line records nothing beyond the event name.
     */
    public final void trackOpenConnection(IStatsAvSession statsAvSession) {
        Log.d(TAG, "istatsav: open connection");
    	try {
    		bbcBeacon.trackOpenConnection(statsAvSession);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Forwards the session and map; the map is the only logged value.
     */
    public final void trackOpenConnectionWithCustomParameters(IStatsAvSession statsAvSession, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: open connection with params:" + customParameters);
    	try {
    		bbcBeacon.trackOpenConnectionWithCustomParameters(statsAvSession, customParameters);
    	} catch (Exception e) {
    		Log.e(TAG, "beacon threw exception", e);
    	}
    }
    
    /**
     * Page views take no session, so they work even when startNewAudioSession returned null,
     * provided bbcBeacon itself is set.
     */
    public final void trackPageView(String pageIdentifier) {
        Log.d(TAG, "istats: track page view: counterName=" + pageIdentifier);
        try {
            bbcBeacon.trackPageView(pageIdentifier);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }

    /**
     * The page identifier and map are forwarded unchanged.
     */
    public final void trackPageViewWithCustomParameters(String pageIdentifier, Map<String, String> customParameters) {
        Log.d(TAG, "istats: track page view with params: counterName=" + pageIdentifier + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackPageViewWithCustomParameters(pageIdentifier, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Pause and resume carry no livePlayback flag, unlike playing, close and end.
     */
    public final void trackPause(IStatsAvSession statsAvSession, int position, int iplayerTime, int currentPosition) {
        Log.d(TAG, "istatsav: track pause: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition);
        try {
            bbcBeacon.trackPause(statsAvSession, position, iplayerTime, currentPosition);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    
    /**
     * Its debug line uses the same label as trackPause, with the map added at the end.
     */
    public final void trackPauseWithCustomParameters(IStatsAvSession statsAvSession, int position, int iplayerTime, int currentPosition, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track pause: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackPauseWithCustomParameters(statsAvSession, position, iplayerTime, currentPosition, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }
    public final void trackPlayInitiated(IStatsAvSession statsAvSession) {
        Log.d(TAG, "istatsav: track play initiated");
    	try {
    		bbcBeacon.trackPlayInitiated(statsAvSession);
    	} catch (Exception e) {
    		Log.e(TAG, "beacon threw exception", e);
    	}
    }
    
    public final void trackPlayInitiatedWithCustomParameters(IStatsAvSession statsAvSession, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track play initiated with params: " + customParameters);
    	try {
    		bbcBeacon.trackPlayInitiatedWithCustomParameters(statsAvSession, customParameters);
    	} catch (Exception e) {
    		Log.e(TAG, "beacon threw exception", e);
    	}
    }

    /**
     * Same argument shape as trackPause: session, then position, iplayerTime and currentPosition.
     */
    public final void trackResume(IStatsAvSession statsAvSession, int position, int iplayerTime, int currentPosition) {
        Log.d(TAG, "istatsav: track resume: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition);
         try {
             bbcBeacon.trackResume(statsAvSession, position, iplayerTime, currentPosition);
        } catch (Exception e) {
             Log.e(TAG, "beacon threw exception", e);
         }
     }

    /**
     * Adds the custom parameter map to the trackResume values.
     */
    public final void trackResumeWithCustomParameters(IStatsAvSession statsAvSession, int position, int iplayerTime, int currentPosition, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track resume with params: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", custom parameters=" + customParameters);
         try {
             bbcBeacon.trackResumeWithCustomParameters(statsAvSession, position, iplayerTime, currentPosition, customParameters);
        } catch (Exception e) {
             Log.e(TAG, "beacon threw exception", e);
         }
     }
    
    /**
     * The two times are forwarded as given; this method neither checks their order nor converts
     * their units.
     */
    public final void trackScrub(IStatsAvSession statsAvSession,int from_time_secs, int to_time_secs) {
        Log.d(TAG, "istatsav: track scrub: from " + from_time_secs + " to " + to_time_secs);
        try {
            bbcBeacon.trackScrub(statsAvSession,from_time_secs, to_time_secs);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }

    /**
     * Same as trackScrub with a custom parameter map added.
     */
    public final void trackScrubWithCustomParameters(IStatsAvSession statsAvSession, int fromTime, int toTime, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track scrub with params: from " + fromTime + " to " + toTime + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackScrubWithCustomParameters(statsAvSession, fromTime, toTime, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }

    /**
     * This is the periodic report; it carries the live flag and the duration along with the three
     * times.
     */
    public final void trackPlaying(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition, int duration) {
        Log.d(TAG, "istatsav: track playing: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", duration=" + duration);
        try {
            bbcBeacon.trackPlaying(statsAvSession, livePlayback, position, iplayerTime, currentPosition, duration);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }

    /**
     * Adds the custom parameter map to the trackPlaying values.
     */
    public final void trackPlayingWithCustomParameters(IStatsAvSession statsAvSession, boolean livePlayback, int position, int iplayerTime, int currentPosition, int duration, Map<String, String> customParameters) {
        Log.d(TAG, "istatsav: track playing with params: playlistTime=" + position + ", assetTime=" + iplayerTime + ", currentPosition=" + currentPosition + ", duration=" + duration + ", custom parameters=" + customParameters);
        try {
            bbcBeacon.trackPlayingWithCustomParameters(statsAvSession, livePlayback, position, iplayerTime, currentPosition, duration, customParameters);
        } catch (Exception e) {
            Log.e(TAG, "beacon threw exception", e);
        }
    }

    /**
     * Drops the beacon reference. Nothing here assigns it again, so from then on each forwarding
     * method catches and logs a NullPointerException, and startNewAudioSession returns null.
     */
    public final void resetBeacon() {
		bbcBeacon = null;
	}
}
