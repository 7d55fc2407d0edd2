package uk.co.quarator.iDAuth;

/**
 * Joins the scopes of a list into one string with the given separator, e.g. "read" and "write"
 * with ":" give "read:write".
 */
public class AuthorizationScopeParameterBuilder {
    private final String mSeparator;

    public AuthorizationScopeParameterBuilder(String separator) {
        mSeparator = separator;
    }

    public String buildParameter(AuthorizationScopeList authorizationScopeList) {
        StringBuilder parameter = new StringBuilder();
        for (AuthorizationScope scope : authorizationScopeList) {
            if (parameter.length() > 0) {
                parameter.append(mSeparator);
            }
            parameter.append(scope);
        }
        return parameter.toString();
    }
}
