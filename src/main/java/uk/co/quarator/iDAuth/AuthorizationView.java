/*
 * UI side of an authorization attempt: runs the token request, reports the end as cancel, complete
 * or error, and shows a busy spinner.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationView {
    void performTokenRequest(TokenRequest tokenRequest, AuthorizationRequestListener authorizationRequestListener);
    void onCancel();
    void onComplete();
    void onError();
    void startIndeterminateSpinner();
    void stopIndeterminateSpinner();
}
