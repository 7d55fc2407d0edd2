/*
 * Maps a client id and scope list to the token's file and deletes that file, so stores need not
 * know the naming scheme.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.io.File;

import uk.co.quarator.iDAuth.AuthorizationScopeList;

public interface  TokenManager {
    void deleteToken(String clientId, AuthorizationScopeList scopeList);

    File getTokenFile(String clientId, AuthorizationScopeList scopeList);
}
