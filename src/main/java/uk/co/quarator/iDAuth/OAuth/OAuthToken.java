/*
 * Holds an OAuth token type, access token and optional hashed user id. The constructor throws
 * IllegalArgumentException if the type or access token is null or empty, for example an access
 * token of "".
 */
package uk.co.quarator.iDAuth.OAuth;

import uk.co.quarator.iDAuth.Token;

public class OAuthToken implements Token
{
    private final String mTokenType;
    private final String mAccessToken;
    private String mHashedUserId;

    public OAuthToken(final String tokenType, final String accessToken, final String hashedUserId)
    {
        validateArgument(tokenType);
        validateArgument(accessToken);

        mTokenType = tokenType;
        mAccessToken = accessToken;
        mHashedUserId = hashedUserId;
    }

    private static void validateArgument(final String argument)
    {
        if (argument == null || argument.length() == 0)
        {
            throw new IllegalArgumentException();
        }
    }


    @Override
    public String getTokenType()
    {
        return mTokenType;
    }

    @Override
    public String getAccessToken()
    {
        return mAccessToken;
    }

    @Override
    public String getHashedUserId()
    {
        // A missing user id is reported as the empty string, so callers never receive null from
        // here.
        return mHashedUserId != null ? mHashedUserId : "";
    }
}
