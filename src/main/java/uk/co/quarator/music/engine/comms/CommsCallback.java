/*
 * Receives one request's outcome: exception, network error code, or parsed result.
 */
package uk.co.quarator.music.engine.comms;

public interface CommsCallback<T> {
    void onError(Exception exception);
    void onNetworkError(int code);
    void onComplete(T result);
}
