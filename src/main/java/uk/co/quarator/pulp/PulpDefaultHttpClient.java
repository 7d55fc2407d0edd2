/*
 * Implements PulpHttpClient on Android handlers, running requests off the main thread and
 * reporting back on it. The constructor starts a dedicated HandlerThread. Each verb method wraps
 * its arguments in a RequestRunnable, posts it to that thread's handler and returns a cancel
 * handle at once. The runnable later posts its result through mainHandler, which it reads from
 * this client.
 */
package uk.co.quarator.pulp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class PulpDefaultHttpClient implements PulpHttpClient {
    private final static String BACKGROUND_THREAD_NAME = "PULP_BACKGROUND_THREAD";

    /**
     * Package-visible so each RequestRunnable can post deliver to the main looper; callbacks
     * therefore always run on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler backgroundHandler;

    public PulpDefaultHttpClient() {
        // Each client instance starts its own thread, and one looper drains its queue in order. As
        // a result, requests from one client run one at a time in the order they were posted.
        HandlerThread handlerThread = new HandlerThread(BACKGROUND_THREAD_NAME);
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    public <T> PulpRequest get(String url, Map<String, String> headers, PulpHttpClient.Parser<T> parser, PulpCallback<T> callback) {
        PulpDefaultHttpClient$RequestRunnable<T> runnable = new PulpDefaultHttpClient$RequestRunnable<>(this, url, headers, null, "GET", parser, callback);
        backgroundHandler.post(runnable);
        return new PulpDefaultHttpClient$PulpRequestImp(this, runnable);
    }

    public <T> PulpRequest post(String url, Map<String, String> headers, byte[] body, PulpHttpClient.Parser<T> parser, PulpCallback<T> callback) {
        PulpDefaultHttpClient$RequestRunnable<T> runnable = new PulpDefaultHttpClient$RequestRunnable<>(this, url, headers, body, "POST", parser, callback);
        backgroundHandler.post(runnable);
        return new PulpDefaultHttpClient$PulpRequestImp(this, runnable);
    }

    public <T> PulpRequest put(String url, Map<String, String> headers, byte[] body, PulpHttpClient.Parser<T> parser, PulpCallback<T> callback) {
        PulpDefaultHttpClient$RequestRunnable<T> runnable = new PulpDefaultHttpClient$RequestRunnable<>(this, url, headers, body, "PUT", parser, callback);
        backgroundHandler.post(runnable);
        return new PulpDefaultHttpClient$PulpRequestImp(this, runnable);
    }

    public <T> PulpRequest delete(String url, Map<String, String> headers, PulpHttpClient.Parser<T> parser, PulpCallback<T> callback) {
        PulpDefaultHttpClient$RequestRunnable<T> runnable = new PulpDefaultHttpClient$RequestRunnable<>(this, url, headers, null, "DELETE", parser, callback);
        backgroundHandler.post(runnable);
        return new PulpDefaultHttpClient$PulpRequestImp(this, runnable);
    }
}
