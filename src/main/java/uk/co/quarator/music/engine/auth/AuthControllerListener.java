/*
 * Callbacks through which AuthControllerImp reports sign-in success or failure.
 */
package uk.co.quarator.music.engine.auth;

public interface AuthControllerListener {
    void authControllerSignInSucceeded();

    void authControllerSignInFailed();
}
