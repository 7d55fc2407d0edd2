/*
 * Starts the authorization screen for a TokenRequest. It sends an explicit Intent to the activity
 * class held by the AuthorizationLauncherTarget, with the request wrapped in a TokenRequestParcel
 * under the shared extra key. AuthorizationClientView.makeRequest reads the request back from that
 * key.
 */
package uk.co.quarator.iDAuth.android;

import android.content.Context;
import android.content.Intent;

import uk.co.quarator.iDAuth.AuthorizationUiLauncher;
import uk.co.quarator.iDAuth.TokenRequest;

public class AndroidAuthorizationUiLauncher implements AuthorizationUiLauncher {

    /**
     * Extra key shared by the sender here and the reader in AuthorizationClientView.
     */
    public static final String EXTRA_TOKEN_REQUEST_PARCEL = "extra-token-request-parcel";

    private Context mContext;
    private AuthorizationLauncherTarget mAuthorizationLauncherTarget;

    public AndroidAuthorizationUiLauncher(Context context,
                                          AuthorizationLauncherTarget authorizationLauncherTarget) {
        this.mContext = context;
        this.mAuthorizationLauncherTarget = authorizationLauncherTarget;
    }

    @Override
    public void launchAuthorizationUi(TokenRequest tokenRequest) {
        Intent intent = new Intent();
        intent.setClass(mContext, this.mAuthorizationLauncherTarget.getActivity());
        intent.putExtra(EXTRA_TOKEN_REQUEST_PARCEL, new TokenRequestParcel(tokenRequest));
        // Android requires NEW_TASK when an activity is started from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }
}
