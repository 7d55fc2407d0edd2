/*
 * Builds and caches the network-facing clients from ConfigManager, sharing one VolleyHttpClient
 * among them. getAuthorizationManager must run first, because getBbcIdOAuthToken reads a token
 * only from a manager that exists and is signed in. The Music and Pulp APIs are built around that
 * token; without one they notify every CommsContextListener and throw NotAuthenticatedException.
 * Each client is created on first request and reused until reset clears the token and those two
 * APIs.
 */
package uk.co.quarator.music.engine.comms;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.AuthorizationManager;
import uk.co.quarator.iDAuth.AuthorizationManagerFactory;
import uk.co.quarator.iDAuth.AuthorizationServiceDescriptor;
import uk.co.quarator.iDAuth.NotAuthorizedForScopesException;
import uk.co.quarator.iDAuth.SignInSource;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.comms.client.VolleyHttpClient;
import uk.co.quarator.music.engine.config.BBCIdConfig;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.musicservice.MusicApi;
import uk.co.quarator.musicservice.MusicConcreteApi;
import uk.co.quarator.prism.PrismApi;
import uk.co.quarator.prism.PrismConcreteApi;
import uk.co.quarator.pulp.Pulp;
import uk.co.quarator.pulp.PulpApi;

public class CommsContextImp extends ControllerBaseImp<CommsContextListener> implements CommsContext {

    /**
     * Header that holds the token; the prefix below is stripped from its value.
     */
    private final static String AUTHENTICATION_HEADER_KEY = "Authorization";
    private final static String BEARER_PREFIX = "Bearer ";
    private EchoClient echoClient;
    private final Context context;
    /**
     * Token without the prefix; null until read from a signed-in manager, and again after reset.
     */
    private String bbcIdOAuthToken;
    private AuthorizationManager authorizationManager;

    private MusicApi musicApi;
    private PulpApi pulpApi;
    private PrismApi prismApi;
    private MediaSelectorClient mediaSelectorClient;

    private final ConfigManager configManager;
    private final VolleyHttpClient httpClient;

    public CommsContextImp(final ConfigManager configManager, final Context context, final VolleyHttpClient httpClient) {
        super(context);
        this.configManager = configManager;
        this.context = context;
        this.httpClient = httpClient;
    }

    /**
     * Creates the analytics client once, passing the site name both as a property and as a managed
     * label; later calls return the same instance.
     */
    public EchoClient getEchoClient() {
        if(echoClient == null) {
            Map<String, String> propertyValues = new HashMap<>();
            propertyValues.put("comscore.site", configManager.getLocalConfig().getEchoSiteName());
            echoClient = new EchoClient(
                    configManager.getLocalConfig().getEchoAppName(),
                    ApplicationType.MOBILE_APP,
                    configManager.getLocalConfig().getEchoStartCounterName(),
                    context,
                    propertyValues
            );
            echoClient.addManagedLabel(ManagedLabel.BBC_SITE, configManager.getLocalConfig().getEchoSiteName());
        }
        return echoClient;
    }

    /**
     * The authorization manager, analytics, Prism and media selector clients stay cached, so only
     * the next Music or Pulp request reads a fresh token and builds a new API.
     */
    public void reset() {
        this.bbcIdOAuthToken = null;
        this.musicApi = null;
        this.pulpApi = null;
    }

    public AuthorizationManager getAuthorizationManager(AuthorizationEventListener authorizationEventListener, Class<? extends Activity> currentAutoLauncherTargetActivityClass) {
        // The listener and activity class are used only by the call that creates the manager;
        // later calls return it and ignore both arguments, so no further listeners are added here.
        if(authorizationManager == null) {
            BBCIdConfig bbcIdConfig = configManager.getLocalConfig().getBbcIdConfig();
            AuthorizationServiceDescriptor authorizationServiceDescriptor = new AuthorizationServiceDescriptor(
                    bbcIdConfig.getSignInUrl(),
                    bbcIdConfig.getRegistrationUrl(),
                    bbcIdConfig.getRedirectUrl(),
                    bbcIdConfig.getSource()
            );
            AuthorizationLauncherTarget authorizationLauncherTarget = new AuthorizationLauncherTarget(currentAutoLauncherTargetActivityClass);
            AuthorizationManagerFactory factory = new AuthorizationManagerFactory();
            authorizationManager = factory.createAuthorizationManager(context, bbcIdConfig.getClientID(), authorizationServiceDescriptor, authorizationLauncherTarget, configManager.getLocalConfig().getBbcIdAppKey());
            authorizationManager.addListener(authorizationEventListener);
        }
        return authorizationManager;
    }

    public String getBbcIdOAuthToken() {
        // Reads the header only when no token is cached and a manager exists that is signed in for
        // the configured scopes; otherwise it returns the cached value, which may be null.
        if (bbcIdOAuthToken == null && authorizationManager != null && authorizationManager.isSignedIn(configManager.getLocalConfig().getBbcIdConfig().getAuthorizationScopeList())) {
            try {
                String tempToken = (String) authorizationManager.createAuthenticatedRequestMetadata(configManager.getLocalConfig().getBbcIdConfig().getAuthorizationScopeList()).getHeaders().get(AUTHENTICATION_HEADER_KEY);
                // For example a header value of "Bearer xyz" becomes "xyz"; a value without the
                // prefix is kept whole.
                bbcIdOAuthToken = tempToken.startsWith(BEARER_PREFIX) ? tempToken.substring(BEARER_PREFIX.length()) : tempToken;
            } catch (NotAuthorizedForScopesException e) {
                e.printStackTrace();
            }
        }
        return bbcIdOAuthToken;
    }

    public MusicApi getMusicApi() throws NotAuthenticatedException {
        String bbcIdOAuthToken = getBbcIdOAuthToken();
        // A null token first tells the listeners and then throws, so callers get both the event
        // and the exception.
        if (bbcIdOAuthToken == null) {
            invalidOAuthError();
            throw new NotAuthenticatedException();
        }
        // The cached API keeps the token it was built with; a new token takes effect only after
        // reset.
        if(musicApi == null) {
            BBCIdConfig bbcIdConfig = configManager.getLocalConfig().getBbcIdConfig();
            musicApi = new MusicConcreteApi(configManager.getRemoteConfig().getMusicConfig(bbcIdOAuthToken, bbcIdConfig.getSource() == SignInSource.IDP_SOURCE), httpClient);
        }
        return musicApi;
    }

    public PulpApi getPulpApi() throws NotAuthenticatedException {
        String bbcIdOAuthToken = getBbcIdOAuthToken();
        if (bbcIdOAuthToken == null) {
            invalidOAuthError();
            throw new NotAuthenticatedException();
        }
        if(pulpApi == null) {
            BBCIdConfig bbcIdConfig = configManager.getLocalConfig().getBbcIdConfig();
            // Same token check and lazy build as getMusicApi, using the Pulp config.
            pulpApi = Pulp.with(httpClient, configManager.getRemoteConfig().getPulpConfig(bbcIdOAuthToken, bbcIdConfig.getSource() == SignInSource.IDP_SOURCE));
        }
        return pulpApi;
    }

    private void invalidOAuthError() {
        for(CommsContextListener contextListener: getObservers()) {
            contextListener.invalidOAuthError();
        }
    }

    /**
     * Prism and the media selector are built without the sign-in check, since their config takes
     * no token.
     */
    public PrismApi getPrismApi() {
        if(prismApi == null) {
            prismApi = new PrismConcreteApi(httpClient, configManager.getRemoteConfig().getPrismConfig());
        }
        return prismApi;
    }

    public MediaSelectorClient getMediaSelectorClient() {
        if(mediaSelectorClient == null) {
            mediaSelectorClient = new MediaSelectorClient.MediaSelectorClientBuilder()
                    .withConfig(configManager.getRemoteConfig().getMediaSelectorConfig())
                    .withNetwork(httpClient)
                    .build();
        }
        return mediaSelectorClient;
    }

    @Override
    public CommsHttpClient getCommsHttpClient() {
        return httpClient;
    }
}
