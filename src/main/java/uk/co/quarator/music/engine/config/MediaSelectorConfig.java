/*
 * Supplies the media selector library with the base URL and user agent given at construction, plus
 * a fixed media set and default query parameters.
 */
package uk.co.quarator.music.engine.config;

import java.util.LinkedHashMap;

import uk.co.quarator.mediaselector.MediaSelectorConfiguration;
import uk.co.quarator.mediaselector.MediaSet;

public class MediaSelectorConfig implements MediaSelectorConfiguration {

    private final String mediaSelectorBaseUrl;
    private final String userAgent;

    public MediaSelectorConfig(String mediaSelectorBaseUrl, String userAgent) {
        this.mediaSelectorBaseUrl = mediaSelectorBaseUrl;
        this.userAgent = userAgent;
    }

    @Override
    public String getMediaSelectorBaseUrl() {
        return mediaSelectorBaseUrl;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public MediaSet getMediaSet() {
        // Fixed regardless of network, unlike RemoteConfig.getMediaSet, which switches on Wi-Fi.
        return MediaSet.fromString("android-download-medium");
    }

    @Override
    public LinkedHashMap<String, String> getDefaultParameters() {
        // A new LinkedHashMap on each call keeps the insertion order version, format, mediaset,
        // proto, and lets a caller change its copy without affecting later calls.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("version", "2.0");
        params.put("format", "json");
        params.put("mediaset", getMediaSet().toString());
        params.put("proto", "http");
        return params;
    }
}
