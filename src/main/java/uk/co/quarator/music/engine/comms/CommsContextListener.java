/*
 * Told when an API getter finds no sign-in token.
 */
package uk.co.quarator.music.engine.comms;

public interface CommsContextListener {
    void invalidOAuthError();
}
