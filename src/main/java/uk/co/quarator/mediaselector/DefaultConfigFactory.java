/*
 * Supplies the configuration used when the builder is given none: a fixed base URL, user agent and
 * media set, plus the default query parameters derived from them.
 */
package uk.co.quarator.mediaselector;

import java.util.LinkedHashMap;

class DefaultConfigFactory {

    public static MediaSelectorConfiguration create() {
        return new MediaSelectorConfiguration() {
            @Override
            public final String getMediaSelectorBaseUrl() {
                return "http://open.live.quarator.co.uk/mediaselector/5/select";
            }

            @Override
            public final String getUserAgent() {
                return "android_user_agent";
            }

            @Override
            public final MediaSet getMediaSet() {
                // Parsed through MediaSet.fromString on each call, so a new value is produced
                // every time.
                return MediaSet.fromString("android-download-medium");
            }

            @Override
            public final LinkedHashMap<String, String> getDefaultParameters() {
                // A new map is built on each call, so a caller can change the returned map without
                // affecting later calls.
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("version", "2.0");
                parameters.put("format", "json");
                // Taken from getMediaSet, so the default parameter always matches the configured
                // media set.
                parameters.put("mediaset", getMediaSet().toString());
                return parameters;
            }
        };
    }
}
