/*
 * Unchecked sign-in failure raised as an Error, optionally wrapping an underlying cause.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationError extends Error {

    public AuthorizationError(String detailMessage) {
        super(detailMessage);
    }

    public AuthorizationError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
