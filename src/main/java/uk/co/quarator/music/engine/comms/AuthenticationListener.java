/*
 * Notified of authentication errors; registered through CommsHttpClient.setAuthenticationListener.
 */
package uk.co.quarator.music.engine.comms;

public interface AuthenticationListener {
    void authenticationError();
}
