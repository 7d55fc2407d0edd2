/*
 * Turns stored bytes back into a value and reports malformed input as TokenSerializationException.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

interface Deserializer<T> {
    T deserialize(byte[] serializedToken) throws TokenSerializationException;
}
