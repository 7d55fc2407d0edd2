/*
 * Immutable value object describing a failed sign-in by its client id, requested scopes and a
 * free-text reason.
 */
package uk.co.quarator.iDAuth.events;

import uk.co.quarator.iDAuth.AuthorizationScopeList;

public class SignInFailedEvent {

    /**
     * Predefined reason string that callers can pass as reason.
     */
    public static final String REQUEST_RESPONSE_STATE_MISMATCH = "Request-Response State Mismatch";

    private final String mClientId;
    private final AuthorizationScopeList mScopes;
    private final String mReason;

    public SignInFailedEvent(String clientId, AuthorizationScopeList scopes, String reason) {
        mClientId = clientId;
        mScopes = scopes;
        mReason = reason;
    }

    public String getClientId() {
        return mClientId;
    }

    public AuthorizationScopeList getScopes() {
        return mScopes;
    }

    public String getReason() {
        return mReason;
    }
}
