/*
 * Callback contract for sign-in, sign-in failure and sign-out broadcasts, with one method for each
 * kind of event the dispatcher sends.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

public interface AuthorizationEventListener {
    public void onSignIn(SignedInEvent event);
    public void onSignInFailed(SignInFailedEvent event);
    public void onSignedOut(SignedOutEvent event);
}
