/*
 * Supplies the base URL, user agent, media set and default query parameters for requests.
 */
package uk.co.quarator.mediaselector;

import java.util.LinkedHashMap;

/**
 * Configure MediaSelector behaviour
 */
public interface MediaSelectorConfiguration {

    String getMediaSelectorBaseUrl();

    String getUserAgent();

    MediaSet getMediaSet();

    LinkedHashMap<String, String> getDefaultParameters();
}
