/*
 * Holds one process-wide TokenStore, built from a symmetric Encryption for the given key alias and
 * a TokenFileManager on the given context.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import android.content.Context;

import uk.co.quarator.iDAuth.Cryptography.CryptographyFactory;
import uk.co.quarator.iDAuth.Cryptography.Encryption;
import uk.co.quarator.iDAuth.TokenStore;

public class TokenStoreSingleton {
    private static TokenStore mInstance;

    /**
     * Returns null until initializeTokenStore has run; each later initialization replaces the
     * instance.
     */
    public static TokenStore getInstance() {
        return mInstance;
    }

    public static void initializeTokenStore(Context context, String clientId, String keyAlias,
                                            CryptographyFactory cryptographyFactory) {

        Encryption encryptor = cryptographyFactory.createSymmetricCrypto(keyAlias);
        TokenFileManager tokenFileManager = new TokenFileManager(context);

        mInstance = TokenStoreFactory.createEncryptedTokenStore(context, clientId, encryptor, tokenFileManager);
    }
}
