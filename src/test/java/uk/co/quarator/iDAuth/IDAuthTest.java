/*
 * Tests token storage and sign-in redirects. The first test fixes the device id, stores a token
 * through TokenStoreSingleton, reads it back through newly built managers, then overwrites the
 * token file with text and expects NotAuthorizedForScopesException caused by TokenStoreException.
 * The second test builds an AuthorizationClientView and sends redirect URLs straight to its
 * WebViewClient. The listener results collect in results in call order, so the second redirect's
 * result is at index 1.
 */
package uk.co.quarator.iDAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.quarator.iDAuth.OAuth.OAuthToken;
import uk.co.quarator.iDAuth.android.AuthorizationClientView;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;
import uk.co.quarator.iDAuth.android.TokenStore.TokenFileManager;
import uk.co.quarator.iDAuth.android.TokenStore.TokenStoreSingleton;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDAuthTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both tests use these scopes, made from the "read:write" key, for storing, looking up and
     * requesting tokens.
     */
    private final AuthorizationScopeList scopes = new AuthorizationScopesKey("read:write").getAuthorizationScopeList();
    private final List<Object> results = new ArrayList<>();

    @Test
    public void storedTokenIsReadBackByANewStoreAndAnUndecryptableFileFails() throws Throwable {
        // Sets the device id before any manager or token store is created in this test.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // This manager is built only for its side effects, before the token is added through
        // TokenStoreSingleton.getInstance().
        newManager();
        TokenStoreSingleton.getInstance().addToken(scopes, new OAuthToken("Bearer", "abc", "user-1"));

        AuthorizationManager manager = newManager();
        // The header is expected to be the token type, a space and the access token: "Bearer abc".
        assertEquals("Bearer abc", manager.createAuthenticatedRequestMetadata(scopes).getHeaders().get("Authorization"));
        // The user built here differs in token type and access token but shares "user-1", so
        // equality is expected to rest on the user id.
        assertEquals(new AuthorizationUser(new OAuthToken("x", "y", "user-1")), manager.getUser(scopes));

        // TokenFileManager works out the file for client id "client" and these scopes, the same
        // client id that newManager passes. That is the file the store reads.
        try (FileOutputStream out = new FileOutputStream(new TokenFileManager(context).getTokenFile("client", scopes))) {
            out.write("not a token".getBytes());
        }
        try {
            // A newly built manager reads the file that was overwritten, so the failure comes from
            // the unreadable content.
            newManager().createAuthenticatedRequestMetadata(scopes);
            fail();
        } catch (NotAuthorizedForScopesException e) {
            assertTrue(e.getCause() instanceof TokenStoreException);
        }
    }

    @Test
    public void redirectGivesTheTokenOrTheError() {
        // The token fields and the state come in the URL fragment. The state s1 matches the
        // TokenRequest.
        redirect("https://app.example/done#access_token=abc&token_type=bearer&expires_in=3600&state=s1");
        TokenResponse response = (TokenResponse) results.get(0);
        assertEquals("abc", response.getToken().getAccessToken());
        assertEquals("bearer", response.getToken().getTokenType());
        assertEquals("s1", response.getState());

        redirect("https://app.example/done#error=access_denied&error_description=denied");
        AuthorizationError error = (AuthorizationError) results.get(1);
        // The error redirect is expected to fail with a TokenParserException whose own cause
        // carries error_description as its message.
        assertTrue(error.getCause() instanceof TokenParserException);
        assertEquals("denied", error.getCause().getCause().getMessage());
    }

    private AuthorizationManager newManager() {
        AuthorizationServiceDescriptor descriptor = new AuthorizationServiceDescriptor("https://signin.example/authorize",
                "https://signin.example/register", "https://app.example/done", SignInSource.OAS_SOURCE);
        // Client id "client" and key "key" must stay the same across calls, so that each manager
        // finds the token file written before it.
        return new AuthorizationManagerFactory().createAuthorizationManager(context, "client", descriptor,
                new AuthorizationLauncherTarget(Activity.class), "key");
    }

    private void redirect(String url) {
        AuthorizationClientView view = new AuthorizationClientView(context);
        TokenRequest request = new TokenRequest("https://signin.example/authorize", "client", scopes, "s1",
                SignInSource.OAS_SOURCE, "https://app.example/done");
        view.performTokenRequest(request, new AuthorizationRequestListener() {
            public void onAuthorizationComplete(TokenResponse tokenResponse) {
                results.add(tokenResponse);
            }

            public void onAuthorizationFailed(AuthorizationError error) {
                results.add(error);
            }

            public void onAuthorizationCancelled() {
                results.add("cancelled");
            }
        });
        // The view's first child is the WebView that performTokenRequest drives.
        WebView webView = (WebView) view.getChildAt(0);
        // Calling shouldOverrideUrlLoading directly stands for the browser reaching the redirect,
        // without loading any page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
