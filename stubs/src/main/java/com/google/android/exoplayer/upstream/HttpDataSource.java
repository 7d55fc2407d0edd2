/*
 * Stand-in for ExoPlayer r1's HttpDataSource, which no registry serves: opens an HTTP(S) URL with
 * the user agent and the request properties that it is given.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class HttpDataSource {

    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final Map<String, String> requestProperties = new LinkedHashMap<>();

    /**
     * A non-null contentTypePredicate refuses a response whose content type it does not accept.
     */
    public HttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
            DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
    }

    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    public InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            connection.setRequestProperty(property.getKey(), property.getValue());
        }
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + responseCode + " for " + url);
        }
        if (contentTypePredicate != null && !contentTypePredicate.test(connection.getContentType())) {
            connection.disconnect();
            throw new IOException("Content type " + connection.getContentType() + " refused for " + url);
        }
        return connection.getInputStream();
    }
}
