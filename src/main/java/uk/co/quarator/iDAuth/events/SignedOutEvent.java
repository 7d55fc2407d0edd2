/*
 * Immutable value object describing a sign-out by client id and scopes.
 */
package uk.co.quarator.iDAuth.events;

import uk.co.quarator.iDAuth.AuthorizationScopeList;

public class SignedOutEvent {

    private final String mClientId;
    private final AuthorizationScopeList mScopes;

    public SignedOutEvent(String clientId, AuthorizationScopeList scopeList) {
        this.mClientId = clientId;
        this.mScopes = scopeList;
    }

    public String getClientId() {
        return mClientId;
    }


    public AuthorizationScopeList getScopes() {
        return mScopes;
    }
}
