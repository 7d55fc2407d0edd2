/*
 * Handles sign-in through the AuthorizationManager from the CommsContext and stores a parental PIN
 * in app-private shared preferences. Each account method fetches a manager for the given return
 * activity, registering this object as its event listener, and passes the configured scope list.
 * Sign-in outcomes arrive through the callbacks at the end, which notify every observer returned
 * by getObservers. The PIN methods do not depend on sign-in and read or write one string under a
 * fixed key.
 */
package uk.co.quarator.music.engine.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.AuthorizationManager;
import uk.co.quarator.iDAuth.NotAuthorizedForScopesException;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;
import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.engine.config.BBCIdConfig;

public class AuthControllerImp extends ControllerBaseImp<AuthControllerListener> implements AuthorizationEventListener, AuthController {

    private static final String PARENTAL_CONTROL_PIN = "parental_control_pin";
    private static final String PARENTAL_CONTROL_PREFERENCES = "parental_control_preferences";

    private final CommsContext commsContext;
    private final BBCIdConfig bbcIdConfig;

    public AuthControllerImp(CommsContext commsContext, BBCIdConfig bbcIdConfig, Context appContext) {
        super(appContext);

        this.commsContext = commsContext;
        this.bbcIdConfig = bbcIdConfig;
    }

    @Override
    public String getBbcIdOAuthToken() {
        return commsContext.getBbcIdOAuthToken();
    }

    @Override
    public void signIn(Class<? extends Activity> returnActivityClass) {
        // Nothing is returned here; listeners learn whether sign-in worked only through onSignIn
        // or onSignInFailed.
        AuthorizationManager authorizationManager = getAuthorizationManager(returnActivityClass);
        authorizationManager.signIn(bbcIdConfig.getAuthorizationScopeList());
    }

    @Override
    public boolean isSignedIn(Class<? extends Activity> returnActivityClass) {
        AuthorizationManager authorizationManager = getAuthorizationManager(returnActivityClass);
        // Returning true needs two checks: the manager must report a sign-in for the configured
        // scopes, and building authenticated request metadata for those scopes must not throw
        // NotAuthorizedForScopesException. If it throws, the stack trace is printed and the result
        // is false.
        if (authorizationManager.isSignedIn(bbcIdConfig.getAuthorizationScopeList())){
            try {
                authorizationManager.createAuthenticatedRequestMetadata(bbcIdConfig.getAuthorizationScopeList());
                return true;
            } catch (NotAuthorizedForScopesException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void register(Class<? extends Activity> returnActivityClass) {
        AuthorizationManager authorizationManager = getAuthorizationManager(returnActivityClass);
        authorizationManager.register(bbcIdConfig.getAuthorizationScopeList());
    }

    @Override
    public void signOut(Class<? extends Activity> returnActivityClass) {
        AuthorizationManager authorizationManager = getAuthorizationManager(returnActivityClass);
        authorizationManager.signOut(bbcIdConfig.getAuthorizationScopeList());
    }

    @Override
    public boolean isParentalPinSet(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PARENTAL_CONTROL_PREFERENCES,
                Context.MODE_PRIVATE);
        // A PIN counts as set when any string is stored under the key, an empty one included.
        // After clearParentalPin removes the key, this returns false.
        return preferences.getString(PARENTAL_CONTROL_PIN, null) != null;
    }

    @Override
    public boolean checkParentalPin(Context context, String pin) {
        SharedPreferences preferences = context.getSharedPreferences(PARENTAL_CONTROL_PREFERENCES,
                Context.MODE_PRIVATE);
        String storedPin = preferences.getString(PARENTAL_CONTROL_PIN, null);
        // The pin argument must not be null, because equals is called on it. When no PIN is
        // stored, the comparison with null gives false.
        return pin.equals(storedPin);
    }

    @Override
    public void setParentalPin(Context context, String pin) {
        SharedPreferences sharedPref = context.getSharedPreferences(PARENTAL_CONTROL_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PARENTAL_CONTROL_PIN, pin);
        // apply writes to disk in the background, but a read through the same preferences name
        // right afterwards already sees the new PIN.
        editor.apply();
    }

    @Override
    public void clearParentalPin(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PARENTAL_CONTROL_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(PARENTAL_CONTROL_PIN);
        editor.apply();
    }

    /**
     * Each call asks the CommsContext again and passes this controller, so it is the one that
     * receives the sign-in callbacks.
     */
    private AuthorizationManager getAuthorizationManager(Class<? extends Activity> returnActivityClass) {
        return commsContext.getAuthorizationManager(this, returnActivityClass);
    }

    // -----------------------------------------------------------------------------------------------------
    // ----------------------------------- idAuth Callbacks ------------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    @Override
    public void onSignedOut(SignedOutEvent signedOutEvent) {
    }

    @Override
    public void onSignIn(SignedInEvent signInEvent) {
        // Every current observer is told, in the order getObservers returns them.
        for (AuthControllerListener l : getObservers()) {
            l.authControllerSignInSucceeded();
        }
    }

    @Override
    public void onSignInFailed(SignInFailedEvent event) {
        for (AuthControllerListener l : getObservers()) {
            l.authControllerSignInFailed();
        }
    }
}
