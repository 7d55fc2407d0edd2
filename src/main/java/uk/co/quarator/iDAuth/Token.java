/*
 * Read-only view of an issued token: its type, access token string and hashed user id.
 */
package uk.co.quarator.iDAuth;

public interface Token {
    public String getTokenType();
    public String getAccessToken();
    public String getHashedUserId();
}
