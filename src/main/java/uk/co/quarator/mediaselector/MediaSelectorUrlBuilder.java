package uk.co.quarator.mediaselector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Appends each parameter to the base URL as a /key/value path pair, in the map's order.
 */
class MediaSelectorUrlBuilder {

    public static String urlForWithRequestAndConfig(String mediaSelectorBaseUrl, LinkedHashMap<String, String> parameters) {
        StringBuilder url = new StringBuilder(mediaSelectorBaseUrl);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.append('/').append(parameter.getKey()).append('/').append(parameter.getValue());
        }
        return url.toString();
    }
}
