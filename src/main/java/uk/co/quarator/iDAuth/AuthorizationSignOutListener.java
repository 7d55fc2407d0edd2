/*
 * Single no-argument callback, signalled when sign-out succeeds.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationSignOutListener {
    void signOutSuccess();
}
