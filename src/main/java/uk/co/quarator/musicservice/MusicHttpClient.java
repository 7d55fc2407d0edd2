/*
 * get fetches a URL with extra headers, passes the response bytes to a Parser, and reports to the
 * callback.
 */
package uk.co.quarator.musicservice;

import java.util.Map;

/**
 * HTTP abstraction
 */
public interface MusicHttpClient {

    interface Parser<T> {
        T parse(byte[] data) throws MusicParseException;
    }

    @SuppressWarnings("RedundantThrows")
    <T> MusicRequest get(String url, Map<String, String> extraHeaders, Parser<T> parser, MusicCallback<T> callback);
}
