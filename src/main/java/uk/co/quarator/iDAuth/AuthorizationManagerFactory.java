/*
 * Builds an AuthorizationManager for Android. It first initializes the shared token store
 * singleton with the application context, client id, store name and an Android cryptography
 * factory. It then builds a UiAuthorizationManager around TokenStoreSingleton.getInstance() and an
 * Android UI launcher. Initialization runs first, so the instance fetched for the manager is the
 * one just set up.
 */
package uk.co.quarator.iDAuth;

import android.content.Context;

import uk.co.quarator.iDAuth.Cryptography.android.AndroidCryptographyFactory;
import uk.co.quarator.iDAuth.android.AndroidAuthorizationUiLauncher;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;
import uk.co.quarator.iDAuth.android.TokenStore.TokenStoreSingleton;

public class AuthorizationManagerFactory {
    public AuthorizationManager createAuthorizationManager(Context context, String clientId, AuthorizationServiceDescriptor descriptor, AuthorizationLauncherTarget launcherTarget, String tokenStoreName) {
        initializeTokenStore(context.getApplicationContext(), clientId, tokenStoreName);

        AuthorizationManager authorizationManager = createUiAuthorizationManager(context.getApplicationContext(), clientId, descriptor, launcherTarget);
        return authorizationManager;
    }

    private UiAuthorizationManager createUiAuthorizationManager(Context applicationContext, String clientId, AuthorizationServiceDescriptor descriptor, AuthorizationLauncherTarget launcherTarget) {
        AuthorizationUiLauncher authorizationUiLauncher = new AndroidAuthorizationUiLauncher(applicationContext, launcherTarget);
        return new UiAuthorizationManager(clientId, descriptor, authorizationUiLauncher, TokenStoreSingleton.getInstance());
    }

    /**
     * The third parameter, named empty, is the token store name and is passed through unchanged.
     */
    private void initializeTokenStore(Context applicationContext, String clientId, String empty) {
        AndroidCryptographyFactory cryptography = new AndroidCryptographyFactory(applicationContext);
        TokenStoreSingleton.initializeTokenStore(applicationContext, clientId, empty, cryptography);

    }

}
