package uk.co.quarator.mediaselector.servermodels;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson model of the whole media selector answer.
 */
public class MediaSelectorServerResponse {

    @Expose
    private List<Media> media;

    /**
     * @return The media, or null when the answer has none
     */
    public List<Media> getMedia() {
        return media;
    }
}
