/*
 * Builds a TokenStore whose files hold encrypted tokens. A single TokenSerializer acts as both
 * inner serializer and deserializer inside an EncryptedTokenSerializer, which the reader and
 * writer then share. The caller supplies the Encryption and the TokenManager that locates and
 * deletes files.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import android.content.Context;

import uk.co.quarator.iDAuth.Cryptography.Encryption;
import uk.co.quarator.iDAuth.TokenStore;

public class TokenStoreFactory {
    public static final String TOKEN_STORE_KEY_ALIAS = "TokenStoreKey";

    public static TokenStore createEncryptedTokenStore(Context context,
                                                       String clientId,
                                                       Encryption encryption,
                                                       TokenManager tokenManager) {

        return createTokenStore(context, clientId, encryption, tokenManager);
    }

    private static TokenStore createTokenStore(Context context, String clientId, Encryption encrytptor,
                                               TokenManager tokenManager) {

        final TokenSerializer tokenSerializer = new TokenSerializer();
        // Sharing one encrypted serializer means reads and writes use the same layout and the same
        // Encryption instance.
        final EncryptedTokenSerializer encryptedTokenSerializer = new EncryptedTokenSerializer(encrytptor, tokenSerializer, tokenSerializer);

        return new PersistentTokenStore(clientId, new TokenFileReader(encryptedTokenSerializer),
                new TokenFileWriter(context, encryptedTokenSerializer), tokenManager);
    }
}
