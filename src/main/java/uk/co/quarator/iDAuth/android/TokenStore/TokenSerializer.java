/*
 * Converts tokens to and from three length-prefixed strings: token type, access token and hashed
 * user id. Each string is a four-byte big-endian length followed by its bytes in the platform
 * default charset. Deserializing accepts data that ends after the access token and returns an
 * anonymous Token holding the values read.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import uk.co.quarator.iDAuth.Token;

class TokenSerializer implements Deserializer<Token>, Serializer<Token> {
    public Token deserialize(byte[] serializedToken) throws TokenSerializationException {

        final ByteBuffer serializedTokenBuffer = ByteBuffer.wrap(serializedToken);

        final String tokenType = deserializeString(serializedTokenBuffer);
        final String accessToken = deserializeString(serializedTokenBuffer);
        // Data that ends after the access token reads as an empty user id instead of failing.
        final String hashedUserId = serializedTokenBuffer.hasRemaining()?deserializeString(serializedTokenBuffer):"";

        final Token token = new Token() {
            @Override
            public String getTokenType() {
                return tokenType;
            }

            @Override
            public String getAccessToken() {
                return accessToken;
            }

            @Override
            public String getHashedUserId() {
                return hashedUserId;
            }
        };

        return token;
    }

    private String deserializeString(ByteBuffer buffer) throws TokenSerializationException {
        try {
            // Running out of bytes for either the length or the string body raises
            // BufferUnderflowException, which is reported as TokenSerializationException.
            int stringLength = buffer.getInt();
            byte[] stringBytes = new byte[stringLength];
            buffer.get(stringBytes);
            return new String(stringBytes);
        } catch (BufferUnderflowException e) {
            throw new TokenSerializationException("Failed to deserialize token", e);
        }
    }

    public byte[] serialize(Token token) {

        byte[] tokenTypeBytes = token.getTokenType().getBytes();
        byte[] accessTokenBytes = token.getAccessToken().getBytes();
        // A null field throws NullPointerException here. An empty user id is still written, with
        // length 0.
        byte[] hashedUserIdBytes = token.getHashedUserId().getBytes();

        // Each field takes its byte length plus Integer.SIZE/8 = 4. For example, "bearer", "abc"
        // and "" need 6+4 + 3+4 + 0+4 = 21 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(
                tokenTypeBytes.length + Integer.SIZE/8 +
                accessTokenBytes.length + Integer.SIZE/8 +
                hashedUserIdBytes.length + Integer.SIZE/8);

        serializeString(buffer, token.getTokenType());
        serializeString(buffer, token.getAccessToken());
        serializeString(buffer, token.getHashedUserId());

        // The buffer is sized exactly, so array() has no unused tail.
        return buffer.array();
    }

    private void serializeString(ByteBuffer buffer, String str) {
        byte[] bytes = str.getBytes();
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }
}
