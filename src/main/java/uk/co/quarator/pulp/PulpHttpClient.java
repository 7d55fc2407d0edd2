/*
 * Contract for GET, POST, PUT and DELETE requests that each return a cancel handle and report
 * through a PulpCallback.
 */
package uk.co.quarator.pulp;

import java.util.Map;

public interface PulpHttpClient {
    <T> PulpRequest get(String url, Map<String, String> headers, Parser<T> parser, PulpCallback<T> callback);

    <T> PulpRequest post(String url, Map<String, String> headers, byte[] body, Parser<T> parser, PulpCallback<T> callback);

    <T> PulpRequest put(String url, Map<String, String> headers, byte[] body, Parser<T> parser, PulpCallback<T> callback);

    <T> PulpRequest delete(String url, Map<String, String> headers, Parser<T> parser, PulpCallback<T> callback);

    /**
     * Turns the whole response body into a result; in the default client, throwing
     * PulpParseException routes the failure to onError.
     */
    interface Parser<T> {
        T parse(byte[] data) throws PulpParseException;
    }
}
