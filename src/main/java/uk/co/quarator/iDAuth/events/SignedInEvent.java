/*
 * Value object describing a completed sign-in by client id and scopes; its fields are set only in
 * the constructor.
 */
package uk.co.quarator.iDAuth.events;

import uk.co.quarator.iDAuth.AuthorizationScopeList;

public class SignedInEvent {
    private String mClientId;
    private AuthorizationScopeList mScopes;

    public SignedInEvent(String clientId, AuthorizationScopeList scopes) {
        mClientId = clientId;
        mScopes = scopes;
    }

    public String getClientId() {
        return mClientId;
    }

    public AuthorizationScopeList getScopes() {
        return mScopes;
    }
}
