package uk.co.quarator.musicservice.networkmodel;

import java.util.List;

/**
 * The model object which is returned from get verbs. The
 * data object will be parsed as json
 *
 * @param <T> The type of data contained within
 */

public class MusicGet<T> {

    /**
     * There is no setter, so this is only filled when the JSON is parsed.
     */
    private T data;
    /**
     * Envelope values beside data: the ids of the services the item is popular on, and how many
     * of them to show.
     */
    private List<String> popularity;
    private int numberOfServicesToDisplay;

    public T getData() {
        return data;
    }

    public List<String> getPopularity() {
        return popularity;
    }

    public int getNumberOfServicesToDisplay() {
        return numberOfServicesToDisplay;
    }
}
