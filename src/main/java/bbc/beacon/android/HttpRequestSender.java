package bbc.beacon.android;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class executes the HTTP get
 * in an asynchronous way so that the
 * application UI doesn't block.
 */
public class HttpRequestSender {
	/**
	 * Read on the background thread of each task, so a change made while a request is queued may
	 * or may not be used.
	 */
	String userAgentString;
	
	/**
	 * Creates a sender that sends requests
	 * with the given user agent.
	 */
	public HttpRequestSender(String UserAgent) {
		this.userAgentString = UserAgent;	
	}
	
	/**
	 * Log an HTTP get request with the beacon
	 * application using the url argument
	 * 
	 * @param url the location to get from
	 */
	public void getUrl(final String url) {
		newHttpGetTask(url);
	}
	
	void newHttpGetTask(final String url) {
		// An AsyncTask instance can run only once, so each URL gets a new task. AsyncTask requires
		// execute to be called from the UI thread.
		new HttpGETTask().execute(url);
	}
	
	class HttpGETTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(final String... urls) {
			// A new client per request, so no connection state is kept between beacons.
			final DefaultHttpClient client = new DefaultHttpClient();
			// Only the first argument is used; getUrl always passes exactly one.
			final String url = urls[0];
			final HttpGet get = new HttpGet(url);
			get.addHeader("User-Agent", userAgentString);
			try {
				// The response status is not checked, so any reply counts as delivered.
				client.execute(get);
			} catch (IOException e) {
				// a failed request is only logged, not retried
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			
			// There is no result and no onPostExecute, so the caller never learns the outcome.
			return null;
		}
	}
}
