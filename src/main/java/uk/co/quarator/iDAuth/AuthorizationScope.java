/*
 * Wraps one scope string, which toString returns unchanged.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationScope {
    private String mScope;

    public AuthorizationScope(String scope) {
        mScope = scope;
    }

    @Override
    public String toString() {
        return mScope;
    }
}
