/*
 * Turns the app's Android resources into sign-in client settings. Each getter reads its resource
 * through the held Context on every call instead of caching it, so results follow the Context's
 * current resource configuration.
 */
package uk.co.quarator.music.engine.config;

import android.content.Context;

import uk.co.quarator.iDAuth.AuthorizationScope;
import uk.co.quarator.iDAuth.AuthorizationScopeList;
import uk.co.quarator.iDAuth.SignInSource;
import uk.co.quarator.music.R;

public class BBCIdConfig {

    private final Context context;

    public BBCIdConfig(Context context) {
        this.context = context;
    }

    public String getClientID() {
        return context.getString(R.string.bbcid_client_id);
    }

    public String getSignInUrl() {
        return context.getString(R.string.bbcid_signin_url);
    }

    public String getRegistrationUrl() {
        return context.getString(R.string.bbcid_registration_url);
    }

    public String getRedirectUrl() {
        return context.getString(R.string.bbcid_redirect_url);
    }

    public SignInSource getSource() {
        // The boolean resource picks the sign-in source: true gives OAS_SOURCE and false gives
        // IDP_SOURCE.
        return context.getResources().getBoolean(R.bool.bbcid_uses_web_view) ? SignInSource.OAS_SOURCE : SignInSource.IDP_SOURCE;
    }

    public AuthorizationScopeList getAuthorizationScopeList() {
        // Builds a new list on every call, adding one AuthorizationScope per string in the
        // resource array's order; an empty array yields an empty list.
        AuthorizationScopeList scopeList = new AuthorizationScopeList();

        for (String scope : context.getResources().getStringArray(R.array.bbcid_scope)) {
            scopeList.add(new AuthorizationScope(scope));
        }

        return scopeList;
    }
}
