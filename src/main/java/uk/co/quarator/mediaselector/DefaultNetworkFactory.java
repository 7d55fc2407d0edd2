/*
 * Builds a networking object that fetches a request's URL with a plain GET on the default
 * threader's background thread and reports the result through the callback. Each sendRequest
 * captures the URL and user agent when called, then on the background thread calls back exactly
 * once: onError with the status for a non-2xx answer, onError with the exception text when an
 * IOException occurs, or onSuccess with the whole body as UTF-8 text. Callbacks therefore run on
 * the background thread, not the caller's.
 */
package uk.co.quarator.mediaselector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.quarator.mediaselector.threading.ExecutorThreader;
import uk.co.quarator.mediaselector.threading.Threader;

/**
 * Used by the client builder when no networking is supplied: a GET over HttpURLConnection on the
 * default threader's background thread.
 */
class DefaultNetworkFactory {

    public static MediaSelectorNetworking create() {
        final Threader threader = ExecutorThreader.defaultThreader();
        return new MediaSelectorNetworking() {

            private String userAgent;

            @Override
            public final void sendRequest(final MediaSelectorRequest mediaSelectorRequest,
                                          final MediaSelectorNetworkCallback networkCallback) {
                final String url = mediaSelectorRequest.getURLString();
                // Captured on the calling thread, so a later setUserAgent does not change a
                // request already queued.
                final String agent = userAgent;
                threader.inBackground(new Runnable() {
                    @Override
                    public void run() {
                        String body;
                        HttpURLConnection connection = null;
                        InputStream in = null;
                        try {
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setRequestProperty("User-Agent", agent);
                            // Sends the request and waits for the status; a connection failure
                            // throws IOException and lands in the catch.
                            int statusCode = connection.getResponseCode();
                            // Integer division keeps only the hundreds digit: 204 gives 2 and
                            // passes, while 304 and 404 give 3 and 4 and report an error.
                            if (statusCode / 100 != 2) {
                                networkCallback.onError(statusCode);
                                return;
                            }
                            in = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // Reads in 4096-byte chunks until read returns -1, keeping the whole
                            // body in memory.
                            byte[] buffer = new byte[4096];
                            for (int count; (count = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, count);
                            }
                            // Decoded as UTF-8 whatever charset the response declares.
                            body = out.toString("UTF-8");
                        } catch (IOException e) {
                            // Failures without an HTTP response pass only the exception's text.
                            networkCallback.onError(e.toString());
                            return;
                        } finally {
                            // Close failures are ignored so they cannot replace the outcome
                            // already chosen.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        // Reached only when the try ran to the end, after the stream and
                        // connection are closed, so body is always set here.
                        networkCallback.onSuccess(body);
                    }
                });
            }

            @Override
            public final void setUserAgent(String userAgent) {
                // Applies only to requests sent after this call.
                this.userAgent = userAgent;
            }
        };
    }
}
