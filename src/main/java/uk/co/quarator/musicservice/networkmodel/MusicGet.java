package uk.co.quarator.musicservice.networkmodel;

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

    public T getData() {
        return data;
    }
}
