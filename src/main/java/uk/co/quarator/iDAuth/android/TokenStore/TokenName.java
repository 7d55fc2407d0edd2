/*
 * Derives a token file name by hashing "clientId-scopesKey" with the fixed salt "TokenFileName",
 * so the same client id and scopes always map to the same file.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import uk.co.quarator.iDAuth.AuthorizationScopeList;
import uk.co.quarator.iDAuth.AuthorizationScopesKey;

class TokenName {
    private final String mClientId;
    private final AuthorizationScopeList mAuthorizationScopeList;

    public TokenName(String clientId, AuthorizationScopeList AuthorizationScopeList) {
        mClientId = clientId;
        mAuthorizationScopeList = AuthorizationScopeList;
    }

    @Override
    public String toString() {

        String key = createFileNameKey();
        // With SHA1 available, this yields 40 hex characters, the same on every call for equal
        // inputs.
        final String hashedTokenName = new StringHash().getHash("TokenFileName", key);

        return hashedTokenName;
    }

    private String createFileNameKey() {
        AuthorizationScopesKey authorizationScopesKey = new AuthorizationScopesKey(mAuthorizationScopeList);
        return new StringBuilder(mClientId).append("-").append(authorizationScopesKey).toString();
    }
}
