/*
 * Drives one sign-in attempt: onReady hands the token request and this controller to the view, and
 * the view later reports back through one of the three listener callbacks. On completion, a
 * background thread checks the response state, stores the token under the request's scope list,
 * broadcasts a signed-in event through the shared dispatcher and clears cookies. Each of the three
 * caught failures instead broadcasts a sign-in failure, which also clears cookies. The failed and
 * cancelled callbacks run on the caller's thread and end by calling the view's onError or
 * onCancel.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.cookies.CookieClearer;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;

public class AuthorizationController implements AuthorizationRequestListener {
    final AuthorizationView mAuthorizationView;
    final TokenRequest mTokenRequest;
    final TokenStore mTokenStore;
    final CookieClearer mCookieClearer;

    public AuthorizationController(AuthorizationView authorizationView, TokenRequest tokenRequest, TokenStore tokenStore, CookieClearer CookieClearer) {
        mAuthorizationView = authorizationView;
        mTokenRequest = tokenRequest;
        mTokenStore = tokenStore;
        mCookieClearer = CookieClearer;
    }

    /**
     * Must be called before any callback can arrive, because this call is what gives the view this
     * controller as its listener.
     */
    public void onReady() {
        mAuthorizationView.performTokenRequest(mTokenRequest, this);
    }

    @Override
    public void onAuthorizationComplete(final TokenResponse tokenResponse) {
        final AuthorizationScopeList authorizationScopeList = mTokenRequest.getAuthorizationScopeList();

        // A new thread is started for each completion, so token storage and event posting run off
        // the calling thread, and the view's spinner calls are made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAuthorizationView.startIndeterminateSpinner();
                    validateResponse(tokenResponse);

                    mTokenStore.addToken(authorizationScopeList, tokenResponse.getToken());
                    AuthorizationEventDispatcherSingleton.getInstance().onSignInEvent(new SignedInEvent(mTokenRequest.getClientId(), authorizationScopeList));
                    mAuthorizationView.stopIndeterminateSpinner();
                    mCookieClearer.clearCookies();
                } catch (TokenStoreException | TokenValidationException | AuthorizationError e) {
                    postFailedEvent(authorizationScopeList, e);
                }
                // Runs after both the success path and a caught failure, so the view hears that
                // the attempt ended either way.
                mAuthorizationView.onComplete();
            }
        }).start();
    }

    @Override
    public void onAuthorizationFailed(AuthorizationError error) {
        postFailedEvent(mTokenRequest.getAuthorizationScopeList(), error);
        mAuthorizationView.onError();
    }

    @Override
    public void onAuthorizationCancelled() {
        mCookieClearer.clearCookies();
        mAuthorizationView.onCancel();
    }

    final void postFailedEvent(AuthorizationScopeList authorizationScopeList, Throwable throwable) {
        mCookieClearer.clearCookies();
        AuthorizationEventDispatcherSingleton.getInstance().onSignInFailed(new SignInFailedEvent(mTokenRequest.getClientId(), authorizationScopeList, throwable.getMessage()));
    }

    /**
     * IdP sign-ins skip the check. For any other source the response state must equal the request
     * state: request "abc" with response "abd" throws.
     */
    final void validateResponse(TokenResponse tokenResponse) throws TokenValidationException {

        if (mTokenRequest.getSource() != SignInSource.IDP_SOURCE &&
                !mTokenRequest.getState().equals(tokenResponse.getState())) {
            throw new TokenValidationException("Request-Response State Mismatch");
        }
    }

    class TokenValidationException extends Exception {
        public TokenValidationException(String message) {
            super(message);
        }
    }

}
