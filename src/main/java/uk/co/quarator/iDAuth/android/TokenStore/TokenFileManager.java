/*
 * Locates and deletes token files in the app's private files directory, naming each file by the
 * hashed TokenName of the client id and scopes.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import android.content.Context;

import java.io.File;

import uk.co.quarator.iDAuth.AuthorizationScopeList;

public class TokenFileManager implements TokenManager {
    private Context mContext;

    public TokenFileManager(Context context) {
        mContext = context;
    }

    public void deleteToken(String clientId, AuthorizationScopeList scopeList) {
        // deleteFile works in the directory that getFilesDir returns, so it removes the same file
        // that getTokenFile points to.
        mContext.deleteFile(new TokenName(clientId, scopeList).toString());
    }

    public File getTokenFile(String clientId, AuthorizationScopeList scopeList) {
        TokenName tokenName = new TokenName(clientId, scopeList);
        return new File(mContext.getFilesDir(), tokenName.toString());
    }
}
