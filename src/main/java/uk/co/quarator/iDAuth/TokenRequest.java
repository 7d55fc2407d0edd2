/*
 * Carries everything one authorization attempt needs: endpoint, client id, scope list, state
 * value, sign-in source, redirect URL and an optional cookie whitelist. getInitialUrl hands this
 * request to a URL builder chosen by the sign-in source, and the builder reads what it needs
 * through the getters.
 */
package uk.co.quarator.iDAuth;

import java.util.List;

import uk.co.quarator.iDAuth.URLBuilder.AuthorizationUrlBuilderFactory;

public class TokenRequest {
    private final String mAuthorisationEndpoint;
    private final AuthorizationScopeList mAuthorizationScopeList;
    private final SignInSource mSource;
    private String mClientId;
    /**
     * For sources other than IdP, the controller calls equals on this value against the response
     * state, so it must be non-null there.
     */
    private final String mState;
    private final String mRedirectUrl;
    private List<String> mWhitelistedCookies;

    public TokenRequest(String authorisationEndpoint,
                        String clientId,
                        AuthorizationScopeList authorizationScopeList,
                        String state,
                        SignInSource source,
                        String redirectUrl) {
        // Leaves the cookie whitelist null.
        this(authorisationEndpoint, clientId, authorizationScopeList, state, source, redirectUrl, null);
    }

    public TokenRequest(String authorisationEndpoint,
                        String clientId,
                        AuthorizationScopeList authorizationScopeList,
                        String state,
                        SignInSource source,
                        String redirectUrl,
                        List<String> whitelistedCookies) {
        mAuthorisationEndpoint = authorisationEndpoint;
        mClientId = clientId;
        mAuthorizationScopeList = authorizationScopeList;
        mState = state;
        mSource = source;
        mRedirectUrl = redirectUrl;
        mWhitelistedCookies = whitelistedCookies;
    }

    public String getAuthorisationEndpoint() {
        return mAuthorisationEndpoint;
    }

    public String getClientId() {
        return mClientId;
    }

    public AuthorizationScopeList getAuthorizationScopeList() {
        return mAuthorizationScopeList;
    }

    public String getState() {
        return mState;
    }

    public String getRedirectUrl() { return mRedirectUrl; }

    public SignInSource getSource() {
        return mSource;
    }

    /**
     * Not cached: each call picks a builder for the source and builds the URL again.
     */
    public String getInitialUrl() {
        return AuthorizationUrlBuilderFactory.authorizationUrlBuilder(getSource()).buildAuthorizationUrl(this);
    }

    /**
     * Null when the six-argument constructor was used.
     */
    public List<String> getWhitelistedCookies() {
        return mWhitelistedCookies;
    }
}
