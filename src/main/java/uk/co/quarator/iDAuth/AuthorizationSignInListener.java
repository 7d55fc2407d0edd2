/*
 * Single no-argument callback, signalled when sign-in succeeds.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationSignInListener {
    void signInSuccess();
}
