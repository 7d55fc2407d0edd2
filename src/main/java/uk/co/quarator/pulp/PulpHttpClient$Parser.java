package uk.co.quarator.pulp;

/**
 * Receives the full response body. Throwing PulpParseException makes the request report onError
 * instead of onComplete.
 */
public interface PulpHttpClient$Parser<T> {
    T parse(byte[] data) throws PulpParseException;
}
