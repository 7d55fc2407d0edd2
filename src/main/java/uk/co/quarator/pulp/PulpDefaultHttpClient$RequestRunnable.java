/*
 * Carries out one HTTP exchange on the background thread and hands its outcome to the main thread.
 * run opens the connection, sends the headers and any body, and reads a 2xx response in full for
 * the optional parser. It stores either the parsed object or a PulpException, then posts deliver
 * through the client's main handler. The cancelled flag uses synchronized accessors because
 * cancel, run and deliver may each be on a different thread.
 */
package uk.co.quarator.pulp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class PulpDefaultHttpClient$RequestRunnable<T> implements Runnable {
    private final String url;
    private final Map<String, String> headers;
    private final String method;
    private final PulpHttpClient.Parser<T> parser;
    private final PulpCallback<T> callback;
    final PulpDefaultHttpClient client;
    private final byte[] body;
    private T object;
    private PulpException pulpException;
    private boolean cancelled;

    PulpDefaultHttpClient$RequestRunnable(PulpDefaultHttpClient pulpDefaultHttpClient, String url, Map<String, String> headers, byte[] body,
                                          String method, PulpHttpClient.Parser<T> parser, PulpCallback<T> callback) {
        this.client = pulpDefaultHttpClient;
        this.cancelled = false;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.method = method;
        this.parser = parser;
        this.callback = callback;
    }

    /**
     * Cancellation is not checked before the request starts, so a cancelled request is still sent
     * and read; only the callback is withheld.
     */
    public void run() {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestMethod(this.method);
            // headers must not be null, since its key set is iterated without a check.
            for (String key : this.headers.keySet()) {
                connection.setRequestProperty(key, this.headers.get(key));
            }
            if (this.body != null) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(this.body);
                outputStream.close();
            }
            // Any status outside 200–299 becomes a PulpException holding that code, and the body
            // is not read. For example, 404 gives "Network error with status code: 404".
            if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
                this.pulpException = new PulpException(connection.getResponseCode());
            } else {
                // The body is copied in 1024-byte chunks until read returns -1; an empty 204 body
                // gives the parser a zero-length array.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                InputStream inputStream = connection.getInputStream();
                try {
                    while (true) {
                        int read = inputStream.read(data);
                        if (read == -1) {
                            break;
                        }
                        buffer.write(data, 0, read);
                    }
                } finally {
                    inputStream.close();
                    connection.disconnect();
                }
                // With no parser the exchange still succeeds, and onComplete receives null.
                if (this.parser != null) {
                    this.object = this.parser.parse(buffer.toByteArray());
                }
                buffer.close();
            }
        } catch (IOException e) {
            this.pulpException = new PulpException(e);
        } catch (PulpParseException e) {
            this.pulpException = e;
        }
        if (!isCancelled()) {
            this.client.mainHandler.post(new Runnable() {
                public void run() {
                    PulpDefaultHttpClient$RequestRunnable.this.deliver();
                }
            });
        }
    }

    public void deliver() {
        // Checked again on the main thread because cancel may run after run posted this task but
        // before the task executes.
        if (this.callback != null && !isCancelled()) {
            if (this.pulpException != null) {
                this.callback.onError(this.pulpException);
            } else {
                this.callback.onComplete(this.object);
            }
        }
    }

    public void cancel() {
        setCancelled(true);
    }

    private synchronized boolean isCancelled() {
        return this.cancelled;
    }

    private synchronized void setCancelled(boolean value) {
        this.cancelled = value;
    }
}
