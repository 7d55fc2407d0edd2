/*
 * Manages sign-in per AuthorizationScopeList by combining a TokenStore with an
 * AuthorizationUiLauncher. Sign-in and registration build a TokenRequest whose format depends on
 * the descriptor's SignInSource, then hand it to the launcher; this class never writes a token to
 * the store itself. Sign-out removes the stored token and then notifies listeners through the
 * shared AuthorizationEventDispatcherSingleton, which addListener and removeListener also use.
 * Token reads for request metadata or user details turn TokenStoreException into
 * NotAuthorizedForScopesException, carrying the client id and scopes.
 */
package uk.co.quarator.iDAuth;

import java.util.UUID;

import uk.co.quarator.iDAuth.events.SignedOutEvent;

public class UiAuthorizationManager implements AuthorizationManager {

    private String mClientId;
    private final AuthorizationServiceDescriptor mAuthorizationServiceDescriptor;
    private final TokenStore mTokenStore;
    private AuthorizationUiLauncher mAuthorisationUiLauncher;

    public UiAuthorizationManager(final String clientId,
                                  final AuthorizationServiceDescriptor authorizationServiceDescriptor,
                                  final AuthorizationUiLauncher authorizationUiLauncher,
                                  final TokenStore tokenStore) {

        mClientId = clientId;
        mAuthorizationServiceDescriptor = authorizationServiceDescriptor;
        mTokenStore = tokenStore;
        mAuthorisationUiLauncher = authorizationUiLauncher;
    }

    @Override
    public boolean isSignedIn(final AuthorizationScopeList scopeList) {
        // Signed-in status here means only that the store reports a token for this scope list.
        return mTokenStore.hasToken(scopeList);
    }

    @Override
    public void signIn(final AuthorizationScopeList scopeList) {
        final TokenRequest request = createTokenRequest(scopeList,
                mAuthorizationServiceDescriptor.getSignInEndpoint(),
                mAuthorizationServiceDescriptor.getRedirectUrl(),
                false);
        mAuthorisationUiLauncher.launchAuthorizationUi(request);
    }

    @Override
    public void signOut(final AuthorizationScopeList scopeList) {
        // The token is removed before the event is dispatched, so listeners handling the
        // SignedOutEvent see the store after removal.
        mTokenStore.removeToken(scopeList);
        AuthorizationEventDispatcherSingleton.getInstance().onSignOut(new SignedOutEvent(mClientId, scopeList));
    }

    @Override
    public void register(final AuthorizationScopeList scopeList) {
        // This follows the same flow as signIn, but uses the registration endpoint and sets the
        // registration flag, which only the non-OAS request format uses.
        final TokenRequest request = createTokenRequest(scopeList,
                mAuthorizationServiceDescriptor.getRegistrationEndpoint(),
                mAuthorizationServiceDescriptor.getRedirectUrl(),
                true);
        mAuthorisationUiLauncher.launchAuthorizationUi(request);
    }

    @Override
    public void addListener(final AuthorizationEventListener authorizationEventListener) {
        AuthorizationEventDispatcherSingleton.getInstance().addListener(authorizationEventListener);
    }

    @Override
    public void removeListener(final AuthorizationEventListener authorizationEventListener) {
        AuthorizationEventDispatcherSingleton.getInstance().removeListener(authorizationEventListener);
    }

    @Override
    public AuthorizedRequestMetadata createAuthenticatedRequestMetadata(final AuthorizationScopeList scopeList) throws NotAuthorizedForScopesException {
        try {
            // The token is read from the store on every call; this manager caches nothing.
            return new TokenAuthorizedRequestMetadata(mTokenStore.getToken(scopeList), mAuthorizationServiceDescriptor.getSource());
        } catch (TokenStoreException e) {
            throw new NotAuthorizedForScopesException(mClientId, scopeList, e);
        }
    }

    @Override
    public AuthorizationUser getUser(final AuthorizationScopeList scopeList) throws NotAuthorizedForScopesException {
        try {
            return new AuthorizationUser(mTokenStore.getToken(scopeList));
        } catch (TokenStoreException e) {
            throw new NotAuthorizedForScopesException(mClientId, scopeList, e);
        }
    }

    private TokenRequest createTokenRequest(final AuthorizationScopeList scopeList,
                                            final String signInEndpoint,
                                            final String redirectURI,
                                            final boolean registration) {
        // Any source other than OAS_SOURCE, including a newly added one, gets the IDP-style
        // request.
        return (mAuthorizationServiceDescriptor.getSource() == SignInSource.OAS_SOURCE) ?
                createOASTokenRequest(scopeList, signInEndpoint, redirectURI) :
                createIDPTokenRequest(scopeList, signInEndpoint, redirectURI, registration);
    }

    private TokenRequest createOASTokenRequest(final AuthorizationScopeList scopeList,
                                               final String signInEndpoint,
                                               final String redirectURI) {
        // A new random UUID fills the fourth argument on every call, so each sign-in attempt
        // carries a different value. The registration flag plays no part for this source.
        return new TokenRequest(signInEndpoint,
                mClientId,
                scopeList,
                UUID.randomUUID().toString(),
                SignInSource.OAS_SOURCE,
                redirectURI);
    }

    private TokenRequest createIDPTokenRequest(final AuthorizationScopeList scopeList,
                                               final String signInEndpoint,
                                               final String redirectURI,
                                               final boolean registration) {
        // With redirectURI R, the string is barlesque=false&ptrt=R, or
        // barlesque=false&ptrt=R&action=register when registering.
        String queryParameters = "barlesque=false&ptrt=" + redirectURI;
        String queryParametersWithAction;
        if (registration) {
            queryParametersWithAction = queryParameters + "&action=register";
        } else {
            queryParametersWithAction = queryParameters;
        }
        // Unlike the OAS request, this one passes the query string where the OAS request puts its
        // UUID, and it adds the descriptor's whitelisted cookies.
        return new TokenRequest(signInEndpoint,
                mClientId,
                scopeList,
                queryParametersWithAction,
                SignInSource.IDP_SOURCE,
                redirectURI,
                mAuthorizationServiceDescriptor.getWhitelistedCookies());
    }
}
