/*
 * Receives the outcome of a request: a parsed response or an error.
 */
package uk.co.quarator.prism;

public interface PrismCallback<T> {

    public void onComplete(T prismResponse);

    public void onError(PrismException prismException);

}
