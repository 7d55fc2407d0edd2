/*
 * Background sender for RUM events. Any thread calls add to put an event on a bounded queue, and
 * after the thread is started, run takes events one at a time. For each event it checks the
 * network, wraps the event's JSON in an events array and posts it. A shared counter of failed
 * events since the last success is stamped onto each outgoing event and reset only by a 2xx reply.
 * The loop ends only when a wait on the queue is interrupted.
 */
package uk.co.quarator.rum;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.echo.device.EchoDeviceDataProvider;

/**
 * Handles posting of RUM messages.
 */
public class Outbox extends Thread {

	/**
	 * Capacity of MAX_QUEUE_SIZE, so add never blocks; an event that does not fit is dropped.
	 */
	final BlockingQueue<RumEvent> queue;
	static final int MAX_QUEUE_SIZE = 1000;
	static final int CONNECT_TIMEOUT = 5 * 1000;	//5secs
	static final int READ_TIMEOUT = 5000;	//5secs

	private EchoDeviceDataProvider device = null;
	private String url = null;
	/**
	 * Raised by every failure path, including overflow in add, and set back to 0 only after a 2xx
	 * reply.
	 */
	private int failedEventMsgs = 0;
    private HttpParams  httpParams = null;

	public Outbox(EchoDeviceDataProvider device, String url) {
		setName("RumOutboxConsumer");
		queue = new LinkedBlockingQueue<RumEvent>(MAX_QUEUE_SIZE);
        httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT,
                System.getProperty("http.agent"));

		this.device = device;
		this.url = url;
	}

	public void add(RumEvent rumMsg) {
		// offer returns false at once when 1000 events are already waiting; the event is lost and
		// only counted.
		if (!queue.offer(rumMsg)) {
			incrementFailedEventMsgs();
		}
	}

	@Override
	public void run() {
		while (processQueuedMessage()) {
			//do nothing
		}
	}

	/**
	 * Takes one event from the queue and tries to send it. Returns false only when interrupted.
	 */
	boolean processQueuedMessage() {
		boolean didProcess = false;

		try {
			RumEvent item = queue.take(); // will wait until queue is not empty

			// An offline event has already been taken from the queue, so it is discarded and
			// counted, not put back.
			if (device.isNetworkOnline()) {
				String msgPayloadAsString = preparePayload(item);

				if (msgPayloadAsString != null) {
					if (send(msgPayloadAsString)) {
						resetFailedEventMsgs();
					}
					else {
						incrementFailedEventMsgs();
					}
				}
				else {
					//payload could not be built so just increment the counter
					incrementFailedEventMsgs();
				}
			}
			else {
				incrementFailedEventMsgs();
			}

			// Set for every event taken, whatever the outcome, so a failed send does not stop the
			// loop.
			didProcess = true;
		}
		catch (InterruptedException exception) {
			//do nothing
		}

		return didProcess;
	}

	private String preparePayload(RumEvent item) {
		String msgPayloadAsString = null;

		try {
			// Mutates the event's data object; after three failures since the last success it
			// carries "de": 3.
			item.addRumLabel("de", failedEventMsgs);	//number of failed messages since the last successful send
			
			JSONObject msg = item.asJson();

			if (msg != null) {
				JSONArray array = new JSONArray();
				array.put(msg);

				JSONObject payloadObj = new JSONObject();
				payloadObj.put("events", array);

				// Produces {"events":[{...}]} with exactly one event per request.
				msgPayloadAsString = payloadObj.toString();
			}
		}
		catch (JSONException e) {
			//do nothing
		}
		return msgPayloadAsString;
	}

	private boolean send(String msgPayloadAsString) {
		// Stays false on any exception or non-2xx status; for example 204 / 100 gives 2 (success)
		// and 404 / 100 gives 4.
		boolean success = false;

		// A new client per send, so no connection state carries over between events.
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		try {
			HttpPost httppost = new HttpPost(url);
            StringEntity stringEntity = new StringEntity(msgPayloadAsString);
			httppost.setEntity(stringEntity);
			httppost.setHeader("Content-type", "application/json");

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			// Any 2xx response code means the request was accepted.
			success = (response.getStatusLine().getStatusCode()/100) == 2;
		}
		catch (Exception e) {
			//Do nothing
		}
		finally {
			// Runs even when execute throws, releasing the client's connections before the next
			// event.
			httpclient.getConnectionManager().shutdown();
		}

		return success;
	}

	/**
	 * Public so code outside this class can count events it drops itself.
	 */
	public synchronized void incrementFailedEventMsgs() {
		++failedEventMsgs;
	}

	private synchronized void resetFailedEventMsgs() {
		failedEventMsgs = 0;
	}

	protected int getFailedEventMessageCount() {
		return failedEventMsgs;
	}
}
