/*
 * Holds a base URL and an ordered query-parameter map, and builds the request URL from the two.
 */
package uk.co.quarator.mediaselector;

import java.util.LinkedHashMap;

public class MediaSelectorRequest {

    public static final String VPID_PARAM_KEY = "vpid";
    public static final String MEDIASET_PARAM_KEY = "mediaset";

    /**
     * Insertion order is kept, so the parameters stay in the order they were added.
     */
    private LinkedHashMap<String, String> mParameters = new LinkedHashMap<>();

    private String mMediaSelectorBaseUrl;

    public MediaSelectorRequest(String mediaSelectorBaseUrl,
                                Vpid vpid,
                                MediaSet mediaSet,
                                LinkedHashMap<String, String> parameters) {
        this.mMediaSelectorBaseUrl = mediaSelectorBaseUrl;
        // Copies the caller's entries, so later changes to the caller's map do not affect this
        // request. A null map throws here.
        this.mParameters.putAll(parameters);
        // vpid and mediaset are put after the defaults and overwrite any keys of the same name.
        // For example, default mediaset "android-download-medium" is replaced by the passed media
        // set's string but keeps its original position in the map.
        this.mParameters.put(VPID_PARAM_KEY, vpid.toString());
        this.mParameters.put(MEDIASET_PARAM_KEY, mediaSet.toString());
    }

    public String getURLString(){
        // Rebuilt from the stored base URL and parameters on every call; nothing is cached.
        return MediaSelectorUrlBuilder.urlForWithRequestAndConfig(mMediaSelectorBaseUrl, mParameters);
    }
}
