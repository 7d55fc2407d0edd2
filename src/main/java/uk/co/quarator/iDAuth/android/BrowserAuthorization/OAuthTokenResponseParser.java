/*
 * Parses an OAuth fragment such as "access_token=abc&token_type=bearer&state=x" into an
 * OAuthTokenResponse. Pairs are split on '&' and then on the first '='. An error parameter becomes
 * a TokenParserException that wraps an AuthorizationError carrying error_description. Otherwise
 * the token type, access token and hashed user id build an OAuthToken, whose
 * IllegalArgumentException is rewrapped, and state travels alongside it.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationError;
import uk.co.quarator.iDAuth.OAuth.OAuthToken;
import uk.co.quarator.iDAuth.OAuth.OAuthTokenResponse;
import uk.co.quarator.iDAuth.TokenParserException;
import uk.co.quarator.iDAuth.TokenResponse;
import uk.co.quarator.iDAuth.TokenResponseParser;

public class OAuthTokenResponseParser implements TokenResponseParser {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String PARAMETER_KEY_VALUE_SEPARATOR = "=";

    private static final String PARAMETER_ACCESS_TOKEN = "access_token";
    private static final String PARAMETER_TOKEN_TYPE = "token_type";
    private static final String PARAMETER_STATE = "state";

    /**
     * Null when built with the no-argument constructor; it is passed into each parsed token.
     */
    private final String mHashedUserId;

    public OAuthTokenResponseParser(String hashedUserId) {
        mHashedUserId = hashedUserId;
    }

    public OAuthTokenResponseParser() {
        this(null);
    }

    @Override
    public TokenResponse parse(String tokenData) throws TokenParserException {
        // Null or empty input throws IllegalArgumentException directly, while malformed content is
        // reported as TokenParserException.
        if(tokenData == null || tokenData.length() == 0)
            throw new IllegalArgumentException();

        Map<String, String> parameters = new HashMap<String, String>();

        String[] mappings = tokenData.split(PARAMETER_SEPARATOR);
        for (String mapping : mappings) {
            // Limit 2 splits only at the first '=', so "state=a=b" gives key "state" and value
            // "a=b". A piece with no '=' at all, such as "foo" or the empty piece in "a=1&&b=2",
            // aborts the whole parse.
            String[] entry = mapping.split(PARAMETER_KEY_VALUE_SEPARATOR, 2);

            if(entry.length != 2) {
                throw new TokenParserException(new IllegalArgumentException());
            }

            // When a key repeats, the last value wins. Values are stored as they appear, without
            // URL-decoding.
            parameters.put(entry[0], entry[1]);
        }

        String error = parameters.get("error");
        // Checked before the token fields, so a server error wins even if token fields are also
        // present.
        if(error != null){
            throw new TokenParserException(new AuthorizationError(parameters.get("error_description")));
        }

        String tokenValue = parameters.get(PARAMETER_ACCESS_TOKEN);
        String tokenTypeValue = parameters.get(PARAMETER_TOKEN_TYPE);
        String state = parameters.get(PARAMETER_STATE);

        OAuthToken token;

        // A missing access_token or token_type arrives here as null. Anything OAuthToken rejects
        // with IllegalArgumentException becomes a TokenParserException.
        try{
            token = new OAuthToken(tokenTypeValue, tokenValue, mHashedUserId);
        }
        catch (IllegalArgumentException exception){
            throw new TokenParserException(exception);
        }

        return new OAuthTokenResponse(token, state);
    }
}
