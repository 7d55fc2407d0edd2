package bbc.beacon.android;

import java.util.Map;
import java.util.UUID;

/**
 * Analytics data session object
 *
 */
public class IStatsAvSession {
	/**
	 * Stored in place of a null pid or audience at construction, so the URL makers see a value.
	 */
	private static final String DEFAULT_VALUE = "undefined";

	/**
	 * Fixed for the life of the object; every session, even for the same pids, gets a new random
	 * id.
	 */
	private final String _sessionId = UUID.randomUUID().toString();
	private String _episodePid;
	private String _versionPid;
	private String _audience;
	
	/**
	 * Holds the custom parameters of the session.
	 */
	private Map<String, String> customParameters;

	/**
	 * Stays 0 until setBitrateKbps is called.
	 */
	private int _bitrateKbps;

	/**
	 * Not synchronized, so counting from several threads can lose increments.
	 */
	private int _connectionCount;
	
	/**
	 * Constructor sets session data which 
	 * <em>most probably</em> has not changed.
	 * 
	 * @param _episodePid an episode pid
	 * @param _versionPid a version pid
	 * @param _audience  the IStats audio descriptor
	 */
	IStatsAvSession(final String _episodePid, final String _versionPid,
			final Audience _audience) {
		// Audience.toString gives "v" or "a", so the field holds the short value the URLs use.
		this._audience = (_audience != null) ? _audience.toString() : DEFAULT_VALUE;
		this._episodePid = (_episodePid != null) ? _episodePid : DEFAULT_VALUE;
		this._versionPid = (_versionPid != null) ? _versionPid : DEFAULT_VALUE;
		/* at the start of session no calls have been made */
		this._connectionCount = 0;
	}
	
	/**
	 * Retrieve the audio descriptor.
	 * 
	 * @return the audio descriptor
	 */
	String getAudience() {
		return _audience;
	}

	/**
	 * Retrieves a bit rate value.
	 * 
	 * @return a bit rate value
	 */
	int getBitrateKbps() {
		return _bitrateKbps;
	}

	/**
	 * Retrieve the connection session count.
	 * 
	 * @return the total number of connections.
	 */
	int getConnectionCount() {
		return _connectionCount;
	}
	
	/**
	 * Retrieves a map of custom <key,value> parameters. 
	 * 
	 * @return the custom parameters map
	 */
	public Map<String,String> getCustomParameters() {
		// Null until setCustomParameters is called; the constructor never sets it.
		return customParameters;
	}
	
	/**
	 * Retrieves the episode pid.
	 * 
	 * @return the episode pid
	 */
	String getEpisodePid() {
		return _episodePid;
	}
	
	/**
	 * Retrieves the session id.
	 * 
	 * @return the session id
	 */
	String getSessionId() {
		return _sessionId;
	}
	

	/**
	 * Retrieves the version pid.
	 * 
	 * @return the version pid
	 */
	String getVersionPid() {
		return _versionPid;
	}

	/**
	 * Increments the connection count.
	 */
	void incrementConnectionCount() {
		++this._connectionCount;
	}
	
	/**
	 * Place a new audio descriptor in session storage.
	 * 
	 * @param _audience a new audio descriptor
	 */
	void setAudience(final String _audience) {
		// Unlike the constructor, the setters store null as given, without the default.
		this._audience = _audience;
	}

	/**
	 * Store a new bit rate.
	 * 
	 * @param _bitrateKbps a new bit rate
	 */
	void setBitrateKbps(final int _bitrateKbps) {
		this._bitrateKbps = _bitrateKbps;
	}
	
	/**
	 * Pass parameters to the custom values collection. 
	 * 
	 * @param customParameters the new custom parameters map
	 */
	public void setCustomParameters(Map<String, String> customParameters) {
		// The map reference is stored as passed, so later changes by the caller show up here.
		this.customParameters = customParameters;
	}

	/**
	 * Store a new episode pid.
	 * 
	 * @param _episodePid a new episode pid
	 */
	void setEpisodePid(final String _episodePid) {
		this._episodePid = _episodePid;
	}
	
	/**
	 * Store a new version pid.
	 * 
	 * @param _versionPid a new version pid
	 */
	void setVersionPid(final String _versionPid) {
		this._versionPid = _versionPid;
	}
	
	/**
	 * Each constant carries the short value written into the URLs.
	 */
	enum Audience {	
		/**
		 * Represent video audio descriptor.
		 */
		VIDEO("v"),
		
		/**
		 * Represent audio audio descriptor.
		 */
		AUDIO("a");
		
		private final String statsValue;
		
		Audience(final String statsValue) {
			this.statsValue = statsValue;
		}
		
		@Override
		public final String toString() {
			return statsValue;
		}
	}
}
