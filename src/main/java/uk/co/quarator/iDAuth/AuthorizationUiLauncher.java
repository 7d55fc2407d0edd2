/*
 * Starts the interactive authorization UI for one token request.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationUiLauncher {
    void launchAuthorizationUi(TokenRequest tokenRequest);
}
