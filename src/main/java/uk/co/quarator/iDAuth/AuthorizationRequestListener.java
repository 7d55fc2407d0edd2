/*
 * Outcome callbacks for one authorization attempt: completed with a response, failed, or
 * cancelled.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationRequestListener {
    void onAuthorizationComplete(final TokenResponse tokenResponse);
    void onAuthorizationFailed(AuthorizationError error);
    void onAuthorizationCancelled();
}
