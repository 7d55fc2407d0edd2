/*
 * Pluggable transport that performs a GET and turns the response bytes into T through the parser.
 */
package uk.co.quarator.prism;

import java.util.Map;

public interface PrismHttpClient {
    public <T> PrismRequest get(String url, Map<String, String> headers, Parser<T> parser, PrismCallback<T> callback);

    interface Parser<T> {
        T parse(byte[] data) throws PrismParseException;
    }
}
