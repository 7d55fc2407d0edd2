/*
 * Converts between a scope list and a colon-joined string key. A string is split into scopes, and
 * a list is rendered back through the parameter builder with the same colon separator.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationScopesKey {
    private static final String SEPARATOR = ":";
    private AuthorizationScopeList mAuthorizationScopeList;
    public AuthorizationScopesKey(String scopes) {
        createScopeListFromKey(scopes);
    }

    public AuthorizationScopesKey(AuthorizationScopeList authorizationScopeList) {
        mAuthorizationScopeList = authorizationScopeList;
    }

    private void createScopeListFromKey(String scopes) {
        mAuthorizationScopeList = new AuthorizationScopeList();
        // split drops trailing empty pieces, so "read:write:" yields two scopes, while
        // "read::write" yields three, the middle one empty.
        for (String scope : scopes.split(SEPARATOR)) {
            mAuthorizationScopeList.add(new AuthorizationScope(scope));
        }
    }

    public AuthorizationScopeList getAuthorizationScopeList() {
        return mAuthorizationScopeList;
    }

    @Override
    public String toString() {
        return createScopeParameter();
    }

    private String createScopeParameter() {
        return new AuthorizationScopeParameterBuilder(SEPARATOR).buildParameter(mAuthorizationScopeList);
    }

}
