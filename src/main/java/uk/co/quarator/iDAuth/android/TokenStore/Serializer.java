/*
 * Turns a value into bytes for storage and reports failure as TokenSerializationException.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

interface Serializer<T> {
    byte[] serialize(T token) throws TokenSerializationException;
}
