/*
 * Turns raw response bytes into T; may throw any exception.
 */
package uk.co.quarator.music.engine.comms;

public interface CommsParser<T> {
    T parse(final byte[] rawData) throws Exception;
}
