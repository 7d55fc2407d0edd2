/*
 * Keeps one token file for each scope list under a fixed client id. Naming, lookup and deletion go
 * through a TokenManager, reading through a TokenFileReader, and writing through a TokenWriter. A
 * read-write lock lets reads run together, while a write or removal excludes all other locked
 * operations on this instance. The existence check takes no lock.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import uk.co.quarator.iDAuth.AuthorizationScopeList;
import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenStore;
import uk.co.quarator.iDAuth.TokenStoreException;

class PersistentTokenStore implements TokenStore  {
    private String mClientId;
    private final TokenFileReader mFileReader;
    private final TokenWriter mFileWriter;
    private final TokenManager mTokenManager;
    /**
     * The lock belongs to the instance, so two stores over the same files do not exclude each
     * other.
     */
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    public PersistentTokenStore(String clientId,
                                TokenFileReader fileReader, TokenWriter tokenWriter,
                                TokenManager tokenManager) {
        mClientId = clientId;
        mFileReader = fileReader;
        mFileWriter = tokenWriter;
        mTokenManager = tokenManager;
    }

    @Override
    public boolean hasToken(AuthorizationScopeList scopeList) {
        // Only checks that the file exists, without locking or decrypting, so a later getToken can
        // still fail on an unreadable file.
        return hasTokenFile(scopeList);
    }

    @Override
    public Token getToken(AuthorizationScopeList scopeList) throws TokenStoreException {
        return readTokenFile(scopeList);
    }

    @Override
    public void addToken(AuthorizationScopeList scopeList, Token token) throws TokenStoreException {
        writeTokenFile(scopeList, token);
    }

    @Override
    public void removeToken(AuthorizationScopeList scopeList) {
        mReadWriteLock.writeLock().lock();
        try {
            mTokenManager.deleteToken(mClientId, scopeList);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    private boolean hasTokenFile(AuthorizationScopeList scopeList) {
        return mTokenManager.getTokenFile(mClientId, scopeList).exists();
    }

    private Token readTokenFile(AuthorizationScopeList scopeList) throws TokenStoreException {
        mReadWriteLock.readLock().lock();
        try {
            // The file is found through the manager. With TokenFileManager this is the app files
            // directory under the hashed TokenName, the same place the writer uses.
            return mFileReader.readToken(mTokenManager.getTokenFile(mClientId, scopeList));
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    private void writeTokenFile(AuthorizationScopeList scopeList, Token token)
            throws TokenStoreException {
        mReadWriteLock.writeLock().lock();
        try {
            // The writer names the file from the same client id and scopes as the manager, so
            // reads find what this call writes.
            mFileWriter.writeToken(new TokenName(mClientId, scopeList), token);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }
}
