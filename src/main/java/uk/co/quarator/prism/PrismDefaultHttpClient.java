/*
 * Runs each GET on one background HandlerThread owned by the client and reports the outcome on the
 * Android main thread. get wraps the call in a RequestRunnable, queues it, and returns a handle
 * whose cancel sets the runnable's flag. The runnable sends the headers and any body, reads a 200
 * response fully into memory, parses it, and records either the parsed object or a PrismException.
 * It then posts deliver to the main looper, which calls onError or onComplete unless the request
 * was cancelled or has no callback. All requests share one background looper, so they run one
 * after another in posting order.
 */
package uk.co.quarator.prism;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PrismDefaultHttpClient implements PrismHttpClient {

    private static final String BACKGROUND_THREAD_NAME = "PRISM_BACKGROUND_THREAD";

    final Handler mainHandler;
    private final Handler backgroundHandler;

    /**
     * Each client starts a new named thread; the Handler is built after start so that getLooper
     * has a looper to return.
     */
    public PrismDefaultHttpClient() {
        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread thread = new HandlerThread(BACKGROUND_THREAD_NAME);
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    @Override
    public <T> PrismRequest get(String url, Map<String, String> headers, Parser<T> parser, PrismCallback<T> callback) {
        RequestRunnable requestRunnable = new RequestRunnable<T>(url, headers, null, "GET", parser, callback);
        backgroundHandler.post(requestRunnable);

        return new PrismRequestImp(requestRunnable);
    }

    class PrismRequestImp implements PrismRequest {

        private final RequestRunnable requestRunnable;

        PrismRequestImp(RequestRunnable requestRunnable) {
            this.requestRunnable = requestRunnable;
        }

        @Override
        public void cancel() {
            requestRunnable.cancel();
        }
    }

    class RequestRunnable<T> implements Runnable {

        private final String url;

        private final Map<String, String> headers;

        private final byte[] body;

        private final String method;

        /**
         * Set from the caller's thread through cancel and read on the background and main threads,
         * so access goes through the synchronized accessors.
         */
        private boolean cancelled;

        private final Parser<T> parser;

        private final PrismCallback<T> callback;

        private PrismException prismException;

        private T object;

        RequestRunnable(String url, Map headers, byte[] body, String method, PrismHttpClient.Parser parser, PrismCallback callback) {
            cancelled = false;
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.method = method;
            this.parser = parser;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                URL connectionUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) connectionUrl.openConnection();
                connection.setRequestMethod(method);

                // The headers map must not be null; an empty map adds no request properties.
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    connection.setRequestProperty(key, value);
                }

                if (body != null) {
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(body);
                    outputStream.close();
                }

                // Any status other than 200, including other 2xx codes, becomes a PrismException
                // carrying that code, and the body is not read.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    int len;
                    InputStream inputStream = connection.getInputStream();
                    try {
                        // Copies the stream in chunks of up to 1024 bytes until read returns -1 at
                        // end of stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                    } finally {
                        inputStream.close();
                        connection.disconnect();
                    }

                    // With no parser the object stays null, and onComplete then receives null.
                    if (parser != null) {
                        object = parser.parse(byteArrayOutputStream.toByteArray());
                    }

                    byteArrayOutputStream.close();
                } else {
                    prismException = new PrismException(connection.getResponseCode());
                }
            } catch (IOException e) {
                prismException = new PrismException(e);
            } catch (PrismParseException parseException) {
                prismException = parseException;
            }

            // Cancelling does not stop a connection already in progress, only delivery: this check
            // skips the post, and deliver checks again on the main thread in case the cancel lands
            // after posting.
            if (!isCancelled()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        }

        public void deliver() {
            // With a null callback the result is dropped without notice.
            if (callback == null || isCancelled()) return;

            if (prismException != null) {
                callback.onError(prismException);
            } else {
                callback.onComplete(object);
            }
        }

        public void cancel() {
            setCancelled(true);
        }

        private synchronized boolean isCancelled() {
            return cancelled;
        }

        private synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

    }
}
