/*
 * Checked exception, extending Throwable directly, that carries the client id and the scope list
 * lacking authorization.
 */
package uk.co.quarator.iDAuth;

public class NotAuthorizedForScopesException extends Throwable {
    private final String mClientId;
    private final AuthorizationScopeList mScopeList;

    public NotAuthorizedForScopesException(String clientId, AuthorizationScopeList authorizationScopeList, Throwable cause) {
        super(createMessage(clientId, authorizationScopeList), cause);
        mClientId = clientId;
        mScopeList = authorizationScopeList;
    }

    /**
     * For client app with scopes read and write, this builds: "app" not authorised for scopes:
     * read write, with the client id quoted and each scope followed by a space, including a
     * trailing one.
     */
    private static String createMessage(String clientId, AuthorizationScopeList authorizationScopeList) {
        StringBuilder message = new StringBuilder();
        message.append("\"").append(clientId).append("\"").append(" not authorised for scopes: ");

        for (AuthorizationScope nextScope : authorizationScopeList) {
            message.append(nextScope).append(" ");
        }

        return message.toString();
    }

    public String getClientId() {
        return mClientId;
    }

    public AuthorizationScopeList getScopeList() {
        return mScopeList;
    }
}
