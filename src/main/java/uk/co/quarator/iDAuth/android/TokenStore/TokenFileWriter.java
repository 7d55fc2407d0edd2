/*
 * Writes a serialized token to an app-private file named by TokenName, replacing earlier content.
 * The file is opened before the token is serialized. Open, I/O and serialization failures all
 * become TokenStoreException with the message "Could not store token".
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenStoreException;

class TokenFileWriter implements TokenWriter {
    private Context mContext;
    private Serializer<Token> mSerializer;

    public TokenFileWriter(Context context, Serializer<Token> serializer) {
        mContext = context;
        mSerializer = serializer;
    }

    public void writeToken(TokenName tokenName, Token token) throws TokenStoreException {
        // createTokenFile either returns a stream or throws, so the write below never receives
        // null.
        FileOutputStream tokenFile = createTokenFile(tokenName);
        writeToken(token, tokenFile);
    }

    private void writeToken(Token token, FileOutputStream tokenFile) throws TokenStoreException {
        try {
            byte[] data = mSerializer.serialize(token);
            tokenFile.write(data);
            tokenFile.close();
        } catch (IOException e) {
            throwStorageException(e);
        } catch (TokenSerializationException e) {
            throwStorageException(e);
        }
    }

    private FileOutputStream createTokenFile(TokenName tokenName) throws TokenStoreException {
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE makes the file accessible only to this app and overwrites it rather
            // than appending.
            fileOutputStream = mContext.openFileOutput(tokenName.toString(), Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            throwStorageException(e);
        }

        return fileOutputStream;
    }

    /**
     * Always throws, so callers can treat a call to it as the end of their own path.
     */
    private void throwStorageException(Throwable inner) throws TokenStoreException {
        throw new TokenStoreException("Could not store token", inner);
    }
}
