/*
 * Turns an AuthorizationScopeList into a scope value for a URL, with the entries joined by the
 * percent-encoded space "%20". The string is rebuilt from the held list on each toString call
 * rather than cached.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import uk.co.quarator.iDAuth.AuthorizationScopeList;
import uk.co.quarator.iDAuth.AuthorizationScopeParameterBuilder;

public class AuthorizationScopesParameter {
    /**
     * The space is already percent-encoded, so the joined scopes can go into a URL without further
     * encoding.
     */
    private static final String SEPARATOR = "%20";

    private AuthorizationScopeList mAuthorizationScopeList;

    public AuthorizationScopesParameter(AuthorizationScopeList authorizationScopeList) {
        mAuthorizationScopeList = authorizationScopeList;
    }

    @Override
    public String toString() {
        return createScopeParameter();
    }

    private String createScopeParameter() {
        AuthorizationScopeParameterBuilder builder = new AuthorizationScopeParameterBuilder(SEPARATOR);
        return builder.buildParameter(mAuthorizationScopeList);
    }
}
