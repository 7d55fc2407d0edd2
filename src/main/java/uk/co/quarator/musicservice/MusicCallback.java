package uk.co.quarator.musicservice;

/**
 * An interface used to receive a response from the MusicApi.
 *
 * @param <T> The object that will be returned on successful requests.
 */
public interface MusicCallback<T> {

    /**
     * Called on a successful retrieval of the requested object.
     *
     * @param object The requested object.
     */
    void onComplete(T object);

    /**
     * Called on unsuccessful retrieval of the requested object.
     *
     * @param error The error received from the request.
     */
    void onError(MusicException error);
}
