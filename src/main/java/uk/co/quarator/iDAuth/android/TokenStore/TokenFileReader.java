/*
 * Reads a whole token file into memory and hands the bytes to a deserializer. A missing file, an
 * I/O error or a deserialization failure all surface as TokenStoreException with the message
 * "Could not open token".
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenStoreException;

class TokenFileReader {
    private Deserializer<Token> mDeserializer;

    public TokenFileReader(Deserializer<Token> deserializer) {
        mDeserializer = deserializer;
    }

    public Token readToken(File tokenFile) throws TokenStoreException {

        byte[] data = null;
        Token token = null;

        try {
            data = readTokenData(tokenFile);
            token = mDeserializer.deserialize(data);
        } catch (TokenSerializationException e) {
            // The helper always throws, so a failed read never returns the initial null.
            throwTokenOpenException(e);
        }

        return token;
    }

    private byte[] readTokenData(File tokenFile) throws TokenStoreException {
        byte[] tokenData = null;

        try {
            // The length is taken first and cast to int. readFully then fills exactly that many
            // bytes, or throws EOFException, an IOException, if fewer are available.
            tokenData = new byte[(int) tokenFile.length()];
            DataInputStream input = new DataInputStream(new FileInputStream(tokenFile));
            input.readFully(tokenData);
            input.close();
        } catch (FileNotFoundException e) {
            throwTokenOpenException(e);
        } catch (IOException e) {
            throwTokenOpenException(e);
        }

        return tokenData;
    }

    private void throwTokenOpenException(Throwable inner) throws TokenStoreException {
        throw new TokenStoreException("Could not open token", inner);
    }
}
