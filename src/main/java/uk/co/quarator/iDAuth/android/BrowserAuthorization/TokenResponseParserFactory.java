/*
 * Creates OAuth fragment parsers, either with no hashed user id (null) or with one that each
 * parsed token will carry.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import uk.co.quarator.iDAuth.TokenResponseParser;

public class TokenResponseParserFactory {
    public TokenResponseParser create(){
        return new OAuthTokenResponseParser();
    }

    public TokenResponseParser createWithHashedUserId(String hashedUserId){
        return new OAuthTokenResponseParser(hashedUserId);
    }
}
