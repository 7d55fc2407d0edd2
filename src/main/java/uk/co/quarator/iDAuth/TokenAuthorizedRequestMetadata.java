/*
 * Turns a token into HTTP headers for an authorized request.
 */
package uk.co.quarator.iDAuth;

import java.util.HashMap;
import java.util.Map;

public class TokenAuthorizedRequestMetadata implements AuthorizedRequestMetadata {

    private Token mToken;
    private final SignInSource mSignInSource;

    public TokenAuthorizedRequestMetadata(Token token, SignInSource signInSource) {
        mToken = token;
        mSignInSource = signInSource;
    }


    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call. For access token xyz from an IdP sign-in this gives
        // Authorization "Bearer xyz" plus X-Authentication-Provider "IdP"; other sources get only
        // the Authorization header.
        Map<String, String> headers = new HashMap<>();
        String authorisationToken = "Bearer " + mToken.getAccessToken();
        headers.put("Authorization", authorisationToken);

        if (mSignInSource == SignInSource.IDP_SOURCE) {
            headers.put("X-Authentication-Provider", "IdP");
        }

        return headers;
    }

}
