/*
 * Hands out the shared network clients, sign-in manager and analytics client; the Music and Pulp
 * API getters throw NotAuthenticatedException. Listeners of type CommsContextListener attach
 * through ControllerBase.
 */
package uk.co.quarator.music.engine.comms;

import android.app.Activity;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.AuthorizationManager;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.ControllerBase;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.musicservice.MusicApi;
import uk.co.quarator.prism.PrismApi;
import uk.co.quarator.pulp.PulpApi;

public interface CommsContext extends ControllerBase<CommsContextListener> {

    EchoClient getEchoClient();

    /**
     * In CommsContextImp, reset clears the cached token and the Music and Pulp APIs.
     */
    void reset();

    AuthorizationManager getAuthorizationManager(AuthorizationEventListener authListener, Class<? extends Activity> currentAutoLauncherTargetActivityClass);

    String getBbcIdOAuthToken();

    MusicApi getMusicApi() throws NotAuthenticatedException;

    PulpApi getPulpApi() throws NotAuthenticatedException;

    PrismApi getPrismApi();

    MediaSelectorClient getMediaSelectorClient();

    CommsHttpClient getCommsHttpClient();
}
