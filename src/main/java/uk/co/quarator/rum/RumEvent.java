package uk.co.quarator.rum;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RumEvent {
	protected static final String RUM_API_VERSION = "1.0.0";

	private long timestamp = 0;
	private String eventId = null;
	private String deviceId = null;
	private String prodName = null;
	private String sessionId = null;
	private HashMap<String, String> userLabels = null;
	private final JSONObject rumData = new JSONObject();

    /**
     * Instantiate a new instance
     *
     * @param eventId The event ID for identification of the fact that the event has occurred.
     */
	public RumEvent(long timestamp, String prodName, String eventId, String deviceId, String sessionId) {
		this.timestamp = timestamp;
		this.prodName = prodName;
		this.eventId = eventId;
		this.deviceId = deviceId;
		this.sessionId = sessionId;
	}
	
	/**
	 * Returns this so calls can be chained. A rejected put silently leaves the label out.
	 */
	public RumEvent addRumLabel(String key, String value) {
		try {
			rumData.put(key, value);
		}
		catch (JSONException e) {
			// Do nothing
		}
		
		return this;
	}

	public RumEvent addRumLabel(String key, Boolean value) {
		try {
			rumData.put(key, value);
		}
		catch (JSONException e) {
			// Do nothing
		}
		
		return this;
	}

	/**
	 * org.json rejects NaN and infinite values with JSONException, so such a label is dropped.
	 */
	public RumEvent addRumLabel(String key, Number value) {
		try {
			rumData.put(key, value);
		}
		catch (JSONException e) {
			// Do nothing
		}
		
		return this;
	}
	
	/**
	 * Adds the contents of the supplied HashMap to the UserLabels HashMap. If the UserLabels HashMap does not already exist it
	 * will be created first.
	 * @param labels 
	 */
	public void addUserLabels(HashMap<String, String> labels) {
		if (labels != null) {
			if (userLabels == null) {
				userLabels = new HashMap<String, String>();
			}
			
			// Entries are copied in. A key that is already present takes the new value.
			userLabels.putAll(labels);
		}
	}	

	public JSONObject asJson() {
		JSONObject asJsonObj = new JSONObject();

		try {
			asJsonObj.put("cv", RUM_API_VERSION);
			asJsonObj.put("ts", timestamp);
			asJsonObj.put("p", prodName);
			asJsonObj.put("id", eventId);
			asJsonObj.put("id2", deviceId);
			asJsonObj.put("sid", sessionId);
			asJsonObj.put("data", rumData);
			asJsonObj.put("l", new JSONObject(userLabels != null ? userLabels : new HashMap<String, String>()));	//create a JSONObject from the HashMap
		}
		catch (JSONException e) {
			// Any failed put discards the whole event rather than returning a partial object.
			// Outbox then counts it as a failure instead of sending it.
			asJsonObj = null;
		}
		return asJsonObj;
	}
	
	@Override
	public String toString() {
		String asString = null;
		JSONObject rumObj = asJson();
		
		if(rumObj != null) {
			asString = asJson().toString();
		}
		
		return asString;
	}
}
