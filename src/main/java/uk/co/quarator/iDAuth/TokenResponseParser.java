/*
 * Turns raw response text into a TokenResponse, throwing TokenParserException when parsing fails.
 */
package uk.co.quarator.iDAuth;

public interface TokenResponseParser {
    TokenResponse parse(String responseData) throws TokenParserException;
}
