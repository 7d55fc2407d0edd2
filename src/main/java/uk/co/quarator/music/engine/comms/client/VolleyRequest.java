/*
 * Carries one HTTP call through Volley for VolleyHttpClient. newRequest builds an error listener
 * that routes failures, and the constructor fixes the headers and body. parseNetworkResponse runs
 * the CommsParser off the main thread, and deliverResponse then hands the parsed value to the
 * CommsCallback. Failures split three ways: a 401 with an authentication listener goes to that
 * listener, any other HTTP status goes to onNetworkError, and failures without a response,
 * including parse errors, go to onError.
 */
package uk.co.quarator.music.engine.comms.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import uk.co.quarator.music.engine.comms.AuthenticationListener;
import uk.co.quarator.music.engine.comms.CommsCallback;
import uk.co.quarator.music.engine.comms.CommsParser;

public class VolleyRequest<T> extends Request<T> {

    private static final int AUTH_FAILURE_CODE = 401;
    private final byte[] body;
    private final Map<String, String> headers;
    private final CommsParser<T> commsParser;
    private final CommsCallback<T> commsCallback;

    public static <T> VolleyRequest<T> newRequest(int method, String url, final Map<String, String> headers, final byte[]
            body,
            CommsParser<T> parser, final CommsCallback<T> callback, final AuthenticationListener listener) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null) {
                    // A 401 with a listener goes only to the listener, so the request's own
                    // callback hears nothing in that case.
                    if (volleyError.networkResponse.statusCode == AUTH_FAILURE_CODE && listener != null) {
                        listener.authenticationError();
                    } else {
                        callback.onNetworkError(volleyError.networkResponse.statusCode);
                    }
                } else {
                    // With no response attached, the failure is a transport error such as a
                    // timeout, or a parser exception wrapped in ParseError.
                    callback.onError(volleyError);
                }
            }
        };

        return new VolleyRequest<>(method, url, headers, body, errorListener, parser, callback);
    }

    public VolleyRequest(int method, String url, Map<String, String> headers, byte[] body,
            Response.ErrorListener errorListener, CommsParser<T> commsParser, CommsCallback<T>
            commsCallback) {
        super(method, url, errorListener);
        if (headers != null) {
            // Removed so that the content type comes only from getBodyContentType. This changes
            // the caller's own map.
            headers.remove("Content-Type");
        }
        this.headers = headers;
        this.body = body;
        this.commsParser = commsParser;
        this.commsCallback = commsCallback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default, an empty map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // Fixed to JSON for every request, whatever the body holds.
        return "application/json";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Without a parser the request still succeeds and delivers null.
            T result = commsParser != null ? commsParser.parse(networkResponse.data) : null;
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));

        } catch (Exception e) {
            // Any parser exception becomes a ParseError, which carries no network response, so the
            // error listener sends it to onError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T result) {
        // Runs on Volley's delivery thread, which is the main thread for a queue from
        // Volley.newRequestQueue.
        commsCallback.onComplete(result);
    }
}
