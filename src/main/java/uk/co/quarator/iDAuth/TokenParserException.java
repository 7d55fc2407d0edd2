package uk.co.quarator.iDAuth;

/**
 * The response data could not be turned into a token; the cause tells why.
 */
public class TokenParserException extends Exception {

    public TokenParserException(Throwable cause) {
        super(cause);
    }
}
