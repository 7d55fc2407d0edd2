/*
 * Client-facing contract for signing in and out per scope list, checking sign-in state, building
 * authorized request metadata and managing event listeners. The metadata and user lookups may
 * throw NotAuthorizedForScopesException.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationManager {
    void register(AuthorizationScopeList authorizationScopeList);

    AuthorizedRequestMetadata createAuthenticatedRequestMetadata(AuthorizationScopeList authorizationScopeList) throws NotAuthorizedForScopesException;

    void addListener(AuthorizationEventListener listener);

    void removeListener(AuthorizationEventListener listener);

    void signIn(AuthorizationScopeList authorizationScopeList);

    void signOut(AuthorizationScopeList authorizationScopeList);

    boolean isSignedIn(AuthorizationScopeList authorizationScopeList);

    AuthorizationUser getUser(AuthorizationScopeList authorizationScopeList) throws NotAuthorizedForScopesException;
}
