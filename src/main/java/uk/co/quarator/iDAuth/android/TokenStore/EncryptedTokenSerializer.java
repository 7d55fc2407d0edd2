/*
 * Wraps a plain token serializer and deserializer with encryption. serialize encodes first and
 * then encrypts, while deserialize decrypts first and then decodes. Encryption failures in either
 * direction are rewrapped as TokenSerializationException, so callers handle a single exception
 * type.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import uk.co.quarator.iDAuth.Cryptography.Encryption;
import uk.co.quarator.iDAuth.Cryptography.EncryptionException;
import uk.co.quarator.iDAuth.Token;

class EncryptedTokenSerializer implements Deserializer<Token>, Serializer<Token> {
    private final Encryption mEncryption;
    private final Deserializer<Token> mTokenDeserializer;
    private final Serializer<Token> mTokenSerializer;

    public EncryptedTokenSerializer(Encryption encryption, Serializer<Token> tokenSerializer, Deserializer<Token> tokenDeserializer) {
        this.mEncryption = encryption;
        this.mTokenSerializer = tokenSerializer;
        this.mTokenDeserializer = tokenDeserializer;
    }

    @Override
    public Token deserialize(byte[] serializedToken) throws TokenSerializationException {
        byte[] unencryptedToken;
        try {
            // Mirrors serialize in reverse: the inner deserializer must receive plaintext bytes,
            // not ciphertext.
            unencryptedToken = mEncryption.decrypt(serializedToken);
            return mTokenDeserializer.deserialize(unencryptedToken);
        } catch (EncryptionException e) {
            throw new TokenSerializationException("failed to deserialize token", e);
        }
    }

    @Override
    public byte[] serialize(Token token) throws TokenSerializationException {
        // Exceptions from the inner serializer pass through unchanged; only encryption failures
        // are wrapped below.
        byte[] serializedToken = mTokenSerializer.serialize(token);

        try {
            return mEncryption.encrypt(serializedToken);
        } catch (EncryptionException e) {
            throw new TokenSerializationException("failed to serialize token", e);
        }
    }
}
