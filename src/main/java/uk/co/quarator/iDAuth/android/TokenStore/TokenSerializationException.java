package uk.co.quarator.iDAuth.android.TokenStore;

/**
 * A token could not be turned into bytes or back.
 */
class TokenSerializationException extends Exception {

    TokenSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
