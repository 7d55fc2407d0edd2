/*
 * Parsed authorization result: the issued token and the state value that the controller compares
 * with the request.
 */
package uk.co.quarator.iDAuth;

public interface TokenResponse {

    Token getToken();

    String getState();
}
