/*
 * Contract for signing in, registering and signing out, each tied to an activity to return to. It
 * also gives access to the OAuth token and to a parental-control PIN stored per Context, and
 * listeners learn of sign-in results.
 */
package uk.co.quarator.music.engine.auth;

import android.app.Activity;
import android.content.Context;

import uk.co.quarator.music.engine.ControllerBase;

public interface AuthController extends ControllerBase<AuthControllerListener> {

    void signIn(Class<? extends Activity> returnActivityClass);

    void register(Class<? extends Activity> returnActivityClass);

    boolean isSignedIn(Class<? extends Activity> returnActivityClass);

    void signOut(Class<? extends Activity> returnActivityClass);

    String getBbcIdOAuthToken();

    boolean isParentalPinSet(Context context);

    boolean checkParentalPin(Context context, String pin);

    void setParentalPin(Context context, String pin);

    void clearParentalPin(Context context);
}
