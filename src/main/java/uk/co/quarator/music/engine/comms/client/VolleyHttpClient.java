/*
 * Serves as a single HTTP client for several request interfaces: comms, music, prism, pulp and
 * media selector. Every call is funnelled into doGet, doPost, doPut or doDelete, which build a
 * VolleyRequest and add it to one Volley queue backed by OkHttpHurlStack. Interface-specific
 * parsers and callbacks are wrapped in forwarder classes that adapt them to CommsParser and
 * CommsCallback and turn errors into each interface's exception type. Each queued request is
 * tagged with its own RequestAdapter, whose cancel reaches only that request. A request uses
 * whichever authentication listener and user agent are set at the moment it is built.
 */
package uk.co.quarator.music.engine.comms.client;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.mediaselector.MediaSelectorNetworkCallback;
import uk.co.quarator.mediaselector.MediaSelectorNetworking;
import uk.co.quarator.mediaselector.MediaSelectorRequest;
import uk.co.quarator.music.engine.comms.AuthenticationListener;
import uk.co.quarator.music.engine.comms.CommsCallback;
import uk.co.quarator.music.engine.comms.CommsHttpClient;
import uk.co.quarator.music.engine.comms.CommsParser;
import uk.co.quarator.music.engine.comms.CommsRequest;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicHttpClient;
import uk.co.quarator.musicservice.MusicParseException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.prism.PrismCallback;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.PrismHttpClient;
import uk.co.quarator.prism.PrismRequest;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.PulpHttpClient;
import uk.co.quarator.pulp.PulpRequest;

public class VolleyHttpClient
    implements MediaSelectorNetworking, CommsHttpClient, MusicHttpClient, PrismHttpClient, PulpHttpClient {

    /**
     * Used as Volley's initial timeout, together with zero retries and a backoff multiplier of
     * 1.0, so each request gets a single 30-second attempt.
     */
    private static final int RETRY_POLICY_TIMOUT_MS = 30000;
    /**
     * Package-visible so that RequestAdapter can cancel requests by tag.
     */
    final RequestQueue requestQueue;
    /**
     * May be null. VolleyRequest then reports a 401 response through the callback's onNetworkError
     * instead of through a listener.
     */
    private AuthenticationListener authenticationListener;
    /**
     * Holds null until setUserAgent is called. Only sendRequest reads it, as the User-Agent
     * header.
     */
    private String userAgent;

    public VolleyHttpClient(Context context) {
        // The queue gets the application context, while the stack reads its trust-store resource
        // through the context passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new OkHttpHurlStack(new OkHttpClient(), context));
    }

    @Override
    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public <T> CommsRequest get(String url, Map<String, String> headers, CommsParser<T> parser,
            CommsCallback<T> callback) {
        // Comms calls need no adaptation and go straight to the shared helpers.
        return doGet(url, headers, parser, callback);
    }

    @Override
    public <T> CommsRequest post(String url, Map<String, String> headers, byte[] body, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return doPost(url, headers, body, parser, callback);
    }

    @Override
    public <T> CommsRequest put(String url, Map<String, String> headers, byte[] body, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return doPut(url, headers, body, parser, callback);
    }

    @Override
    public <T> CommsRequest delete(String url, Map<String, String> headers, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return doDelete(url, headers, parser, callback);
    }

    @Override
    public <T> PulpRequest get(String url, Map<String, String> headers, final PulpHttpClient.Parser<T> parser,
            PulpCallback<T> callback) {
        // A null parser stays null, which makes VolleyRequest deliver a null result without
        // reading the body. The callback is wrapped so that errors arrive as PulpException.
        return doGet(url, headers, parser != null ? new PulpParserForwarder<>(this, parser) : null, new PulpCallbackForwarder<>(this, callback));
    }

    @Override
    public <T> PulpRequest post(String url, Map<String, String> headers, byte[] body, PulpHttpClient.Parser<T> parser,
            PulpCallback<T> callback) {
        // Same wrapping as the pulp GET. The body bytes are sent unchanged, under VolleyRequest's
        // JSON content type.
        return doPost(url, headers, body, parser != null ? new PulpParserForwarder<>(this, parser) : null, new PulpCallbackForwarder<>(this, callback));

    }

    @Override
    public <T> PulpRequest put(String url, Map<String, String> headers, byte[] body, PulpHttpClient.Parser<T> parser,
            PulpCallback<T> callback) {
        return doPut(url, headers, body, parser != null ? new PulpParserForwarder<>(this, parser) : null, new PulpCallbackForwarder<>(this, callback));

    }

    @Override
    public <T> PulpRequest delete(String url, Map<String, String> headers, PulpHttpClient.Parser<T> parser,
            PulpCallback<T> callback) {
        return doDelete(url, headers, parser != null ? new PulpParserForwarder<>(this, parser) : null, new PulpCallbackForwarder<>(this, callback));
    }

    @Override
    public <T> PrismRequest get(String url, Map<String, String> headers, PrismHttpClient.Parser<T> parser,
            PrismCallback<T> callback) {
        // Prism has only a GET overload here. Its failures reach the caller as PrismException.
        return doGet(url, headers, parser != null ? new PrismParserForwarder<>(this, parser) : null, new PrismCallbackForwarder<>(this, callback));
    }

    @Override
    public <T> MusicRequest get(String url, Map<String, String> headers, MusicHttpClient.Parser<T> parser,
                          MusicCallback<T> callback) {
        // Failures reach the caller as MusicException, built by MusicCallbackForwarder from either
        // the exception or the status code.
        return doGet(url, headers, parser != null ? new MusicParserForwarder<>(this, parser) : null, new MusicCallbackForwarder<>(this, callback));

    }

    @Override
    public void sendRequest(MediaSelectorRequest request, final MediaSelectorNetworkCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // Uses whatever userAgent holds at call time, which is null if setUserAgent has not been
        // called.
        headers.put("User-Agent", userAgent);
        get(request.getURLString(), headers, new CommsParser<String>() {
            @Override
            public String parse(byte[] data) throws MusicParseException {
                // Decodes the whole response body as UTF-8 text and returns it without further
                // parsing.
                String result = new String(data, Charset.forName("UTF-8"));
                return result;
            }
        }, new CommsCallback<String>() {
            @Override
            public void onComplete(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions are flattened to their toString text, while HTTP status codes use the
                // callback's int overload.
                callback.onError(e.toString());
            }

            @Override
            public void onNetworkError(int statusCode) {
                callback.onError(statusCode);
            }
        });
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public <T> RequestAdapter doGet(String url, Map<String, String> headers, CommsParser<T> parser,
            CommsCallback<T> callback) {
        // GET and DELETE pass a null body, so VolleyRequest falls back to Request.getBody.
        return startRequest(VolleyRequest.newRequest(Request.Method.GET, url, headers, null, parser, callback,
                authenticationListener));
    }

    public <T> RequestAdapter doPost(String url, Map<String, String> headers, byte[] body, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return startRequest(VolleyRequest.newRequest(Request.Method.POST, url, headers, body, parser, callback,
                authenticationListener));
    }

    public <T> RequestAdapter doPut(String url, Map<String, String> headers, byte[] body, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return startRequest(VolleyRequest.newRequest(Request.Method.PUT, url, headers, body, parser, callback,
                authenticationListener));
    }

    public <T> RequestAdapter doDelete(String url, Map<String, String> headers, CommsParser<T> parser,
            CommsCallback<T> callback) {
        return startRequest(VolleyRequest.newRequest(Request.Method.DELETE, url, headers, null, parser, callback,
                authenticationListener));
    }

    private <T> RequestAdapter startRequest(VolleyRequest<T> request) {
        // A new adapter is created for each request and acts as its unique tag. Volley cancels by
        // tag identity, so cancelling one adapter leaves other requests untouched.
        RequestAdapter result = new RequestAdapter(this);
        request.setTag(result);
        // A 30000 ms timeout, 0 retries and a backoff of 1.0 give one attempt, with no retry after
        // a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(RETRY_POLICY_TIMOUT_MS, 0, 1.0f));
        // Work happens on Volley's threads, so the adapter is returned at once, before any
        // response arrives.
        requestQueue.add(request);
        return result;
    }

    /**
     * Adapts a MusicCallback to CommsCallback. Results pass through unchanged, while both thrown
     * exceptions and HTTP status codes are wrapped in MusicException.
     */
    static class MusicCallbackForwarder<T> implements CommsCallback<T> {

        final VolleyHttpClient client;
        private final MusicCallback<T> callback;

        MusicCallbackForwarder(VolleyHttpClient client, MusicCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onComplete(T result) {
            callback.onComplete(result);
        }

        @Override
        public void onError(Exception exception) {
            callback.onError(new MusicException(exception));
        }

        @Override
        public void onNetworkError(int statusCode) {
            callback.onError(new MusicException(statusCode));
        }
    }

    /**
     * Lets a MusicHttpClient.Parser act as a CommsParser. Anything it throws reaches
     * VolleyRequest.parseNetworkResponse, which turns it into a ParseError.
     */
    static class MusicParserForwarder<T> implements CommsParser<T> {

        final VolleyHttpClient client;
        private final MusicHttpClient.Parser<T> parser;

        MusicParserForwarder(VolleyHttpClient client, MusicHttpClient.Parser parser) {
            this.client = client;
            this.parser = parser;
        }

        @Override
        public T parse(byte[] data) throws Exception {
            return parser.parse(data);
        }
    }

    /**
     * Works like MusicCallbackForwarder but wraps errors in PrismException.
     */
    static class PrismCallbackForwarder<T> implements CommsCallback<T> {

        final VolleyHttpClient client;
        private final PrismCallback<T> callback;

        PrismCallbackForwarder(VolleyHttpClient client, PrismCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onComplete(T result) {
            callback.onComplete(result);
        }

        @Override
        public void onError(Exception exception) {
            callback.onError(new PrismException(exception));
        }

        @Override
        public void onNetworkError(int statusCode) {
            callback.onError(new PrismException(statusCode));
        }
    }

    /**
     * Passes the body bytes to the prism parser unchanged.
     */
    static class PrismParserForwarder<T> implements CommsParser<T> {

        final VolleyHttpClient client;
        private final PrismHttpClient.Parser<T> parser;

        PrismParserForwarder(VolleyHttpClient client, PrismHttpClient.Parser parser) {
            this.client = client;
            this.parser = parser;
        }

        @Override
        public T parse(byte[] data) throws Exception {
            return parser.parse(data);
        }
    }

    /**
     * Works like MusicCallbackForwarder but wraps errors in PulpException.
     */
    static class PulpCallbackForwarder<T> implements CommsCallback<T> {

        final VolleyHttpClient client;
        private final PulpCallback<T> callback;

        PulpCallbackForwarder(VolleyHttpClient client, PulpCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onComplete(T result) {
            callback.onComplete(result);
        }

        @Override
        public void onError(Exception exception) {
            callback.onError(new PulpException(exception));
        }

        @Override
        public void onNetworkError(int statusCode) {
            callback.onError(new PulpException(statusCode));
        }
    }

    /**
     * Passes the body bytes to the pulp parser unchanged.
     */
    static class PulpParserForwarder<T> implements CommsParser<T> {

        final VolleyHttpClient client;
        private final PulpHttpClient.Parser<T> parser;

        PulpParserForwarder(VolleyHttpClient client, PulpHttpClient.Parser parser) {
            this.client = client;
            this.parser = parser;
        }

        @Override
        public T parse(byte[] data) throws Exception {
            return parser.parse(data);
        }
    }

    /**
     * One handle type implements all four request interfaces, so every overload can return the
     * same object whatever return type it declares.
     */
    public static class RequestAdapter implements CommsRequest, MusicRequest, PrismRequest, PulpRequest {

        final VolleyHttpClient client;

        public RequestAdapter(VolleyHttpClient client) {
            this.client = client;
        }

        @Override
        public void cancel() {
            // Cancels by tag identity, which reaches only the request this adapter was attached to
            // in startRequest. Volley then delivers neither a response nor an error for it.
            client.requestQueue.cancelAll(this);
        }
    }
}
