/*
 * Outcome listener: the typed result on success, or a PulpException on failure.
 */
package uk.co.quarator.pulp;

public  interface PulpCallback<T> {
    void onComplete(T result);
    void onError(PulpException exception);
}
