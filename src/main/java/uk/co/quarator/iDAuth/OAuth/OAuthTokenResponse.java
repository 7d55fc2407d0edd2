/*
 * Pairs an OAuthToken with the state string returned alongside it. Both values are stored as
 * given, with no null checks.
 */
package uk.co.quarator.iDAuth.OAuth;

import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenResponse;

public class OAuthTokenResponse implements TokenResponse
{
    private final OAuthToken mToken;
    private final String mState;

    public OAuthTokenResponse(final OAuthToken token, final String state) {
        mToken = token;
        mState = state;
    }

    @Override
    public Token getToken() {
        return mToken;
    }

    @Override
    public String getState() {
        return mState;
    }
}
