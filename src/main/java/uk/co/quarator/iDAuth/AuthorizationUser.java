/*
 * Identifies a user by the token's hashed user id. Equality and hash code compare only that id, so
 * users holding different tokens with the same hashed id are equal.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationUser {
    private Token mToken;

    public AuthorizationUser(Token token) {
        mToken = token;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof AuthorizationUser) {
            return ((AuthorizationUser) o).mToken.getHashedUserId().equals(mToken.getHashedUserId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return mToken.getHashedUserId().hashCode();
    }
}
