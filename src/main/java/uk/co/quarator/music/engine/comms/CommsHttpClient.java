/*
 * Asynchronous HTTP interface: each verb takes a URL, headers, a parser for the raw response bytes
 * and a callback for the result, post and put also take a body, and each returns a CommsRequest
 * handle for cancelling.
 */
package uk.co.quarator.music.engine.comms;

import java.util.Map;

public interface CommsHttpClient {
    /**
     * Sets the listener told of authentication errors.
     */
    void setAuthenticationListener(AuthenticationListener authenticationListener);

    <T> CommsRequest get(
            String url,
            Map<String, String> headers,
            CommsParser<T> parser,
            final CommsCallback<T> callback);

    <T> CommsRequest post(final String url,
                          Map<String, String> headers,
                          final byte[] body,
                          CommsParser<T> parser,
                          final CommsCallback<T> callback);

    <T> CommsRequest delete(String url, Map<String, String> headers, CommsParser<T> parser, final CommsCallback<T> callback);

    <T> CommsRequest put(String url, Map<String, String> headers, final byte[] body, CommsParser<T> parser, final CommsCallback<T> callback);
}
