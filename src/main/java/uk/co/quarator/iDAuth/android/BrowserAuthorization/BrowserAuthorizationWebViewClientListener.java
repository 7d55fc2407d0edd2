/*
 * Callbacks that receive the browser authorization outcome: the raw URL fragment, a cancel, or an
 * error.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import uk.co.quarator.iDAuth.AuthorizationError;

public interface BrowserAuthorizationWebViewClientListener {
    void onFinish(String fragmentParameters);
    void onCancel();
    void onError(AuthorizationError error);
}
