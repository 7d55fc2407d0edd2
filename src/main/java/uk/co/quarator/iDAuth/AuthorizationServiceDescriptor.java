/*
 * Holds the configuration for one authorization service: sign-in and registration endpoints,
 * redirect URL, sign-in source and an optional cookie whitelist. Values are set only in the
 * constructors and are read through getters.
 */
package uk.co.quarator.iDAuth;

import java.util.List;

public class AuthorizationServiceDescriptor {
    private final String mSignInEndpoint;
    private final String mRegistrationEndpoint;
    private final SignInSource mSource;
    private final List<String> mWhitelistedCookies;
    private String mRedirectUrl;

    /**
     * This four-argument form leaves the cookie whitelist null, so readers of
     * getWhitelistedCookies must handle null as well as a list.
     */
    public AuthorizationServiceDescriptor(String signInEndpoint, String registrationEndpoint, String redirectUrl, SignInSource source) {
        this(signInEndpoint, registrationEndpoint, redirectUrl, source, null);
    }

    public AuthorizationServiceDescriptor(String signInEndpoint, String registrationEndpoint, String redirectUrl, SignInSource source, List<String> whitelistedCookies) {
        mSignInEndpoint = signInEndpoint;
        mRegistrationEndpoint = registrationEndpoint;
        mRedirectUrl = redirectUrl;
        mSource = source;
        mWhitelistedCookies = whitelistedCookies;
    }

    public String getRegistrationEndpoint() {
        return mRegistrationEndpoint;
    }

    public String getSignInEndpoint() {
        return mSignInEndpoint;
    }

    public SignInSource getSource() {
        return mSource;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * Returns the list reference given to the constructor, which may be null.
     */
    public List<String> getWhitelistedCookies() {
        return mWhitelistedCookies;
    }
}
