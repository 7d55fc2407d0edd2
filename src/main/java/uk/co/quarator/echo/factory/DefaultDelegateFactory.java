/*
 * Builds the list of reporting delegates from a string configuration map. The "enabled" key gates
 * everything; after that, the comScore, RUM and BARB delegates are added in that order, each only
 * when its own key is set. If the comScore delegate cannot be built because of an unsupported
 * version, the error is rethrown in debug mode and the delegate is otherwise left out. The RUM
 * delegate receives an Outbox that has already been started and points at the trimmed "rum.url"
 * value.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import com.comscore.streaming.StreamSense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.delegate.spring.SpringStreamsWrapper;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.rum.Outbox;

public class DefaultDelegateFactory implements EchoDelegateFactory {
    @Override
    public List<Delegate> getDelegates(String appName,
                                       ApplicationType appType, String appVersion, Context androidContext, EchoDeviceDataProvider context, HashMap<String, String> echoConfig) {

        List<Delegate> delegates = new ArrayList<Delegate>();
        // Boolean.parseBoolean is true only for "true" in any case; a missing key gives null and
        // therefore false, so an empty map yields an empty list.
        if (Boolean.parseBoolean(echoConfig.get("enabled"))) {
            if (Boolean.parseBoolean(echoConfig.get("comscore.enabled"))) {
                Delegate comscore = getComScoreDelegate(appName, appType, appVersion, androidContext, context, echoConfig);
                // The comScore delegate is null only when an unsupported version was caught
                // outside debug mode.
                if (comscore != null) {
                    delegates.add(comscore);
                }
            }

            if (Boolean.parseBoolean(echoConfig.get("rum.enabled"))) {
                delegates.add(getRumDelegate(appName, androidContext, context, echoConfig));
            }

            if (Boolean.parseBoolean(echoConfig.get("barb.enabled"))) {
                delegates.add(getSpringDelegate(appName, androidContext, context, echoConfig));
            }
        }

        return delegates;
    }

    private Delegate getComScoreDelegate(String appName, ApplicationType appType, String appVersion,
                                         Context androidContext,
                                         EchoDeviceDataProvider context, HashMap<String, String> echoConfig) {
        ComScoreDelegate echoComScoreDelegate;
        try {

            // Each call creates a fresh StreamSense and CSAppTag for the delegate.
            echoComScoreDelegate = new ComScoreDelegate(appName, appType, appVersion, androidContext, context, new StreamSense(), new CSAppTag(), echoConfig);
        } catch (UnsupportedComscoreVersion error) {
            if (EchoDebug.DEBUG_ENABLED) {
                // In debug mode the unsupported-version error propagates out of getDelegates
                // instead of silently dropping comScore.
                throw error;
            } else {
                echoComScoreDelegate = null;
            }
        }

        return echoComScoreDelegate;
    }

    private Delegate getRumDelegate(String appName, Context androidContext, EchoDeviceDataProvider context,
                                    HashMap<String, String> echoConfig) {


        String rumUrl = getRumURL(echoConfig);

        // The outbox is started here, before the RUM delegate that uses it is constructed.
        Outbox outbox = new Outbox(context, rumUrl);
        outbox.start();

        return new RumDelegate(appName, context, outbox, echoConfig);
    }

    private Delegate getSpringDelegate(String appName, Context androidContext, EchoDeviceDataProvider context,
                                       HashMap<String, String> echoConfig) {
        // "barb.site_code" is passed through as it stands, which is null if the key is absent.
        SpringStreamsWrapper springStreamWrapper = new SpringStreamsWrapper(echoConfig.get("barb.site_code"), appName, androidContext);
        Delegate delegate = new SpringDelegate(appName, springStreamWrapper, context, echoConfig);
        return delegate;
    }

    private String getRumURL(HashMap<String, String> echoConfig) {
        // "rum.url" must be present whenever "rum.enabled" is true; if the key is missing, trim()
        // throws NullPointerException.
        return echoConfig.get("rum.url").trim();
    }
}
