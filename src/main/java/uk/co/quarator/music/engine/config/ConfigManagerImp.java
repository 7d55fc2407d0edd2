/*
 * Holds the configuration state: local settings are built once from resources, and the remote URL
 * is fixed at construction. A request marks the status as in progress and hands a parser and a
 * callback to the HTTP client. The callback later writes the outcome back into the package-private
 * fields and notifies observers.
 */
package uk.co.quarator.music.engine.config;

import android.content.Context;

import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsHttpClient;

public class ConfigManagerImp extends ControllerBaseImp<ConfigManagerListener> implements ConfigManager {
    private static final String VERSION = "{version}";

    private final LocalConfig localConfig;
    private final String remoteConfigUrl;
    private final CommsHttpClient httpClient;
    /**
     * Written by RemoteConfigCallback; it starts as IDLE, so both failure queries return false
     * before any request.
     */
    RequestStatus requestStatus = RequestStatus.IDLE;
    /**
     * Null until the first successful download; a later failure leaves the previous value in
     * place.
     */
    RemoteConfig remoteConfig;

    public ConfigManagerImp(Context context, CommsHttpClient httpClient, String appVersion) {
        super(context);
        this.httpClient = httpClient;

        localConfig = new LocalConfig(context);
        // Every "{version}" is replaced, so "cfg/{version}.json" with appVersion "4.2" becomes
        // "cfg/4.2.json"; a URL without the placeholder is kept unchanged.
        remoteConfigUrl = localConfig.getConfigUrl().replace(VERSION, appVersion);
    }

    @Override
    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    @Override
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public void requestRemoteConfig() {
        // Set before the call so that a callback run before get returns is not overwritten by this
        // assignment.
        requestStatus = RequestStatus.IN_PROGRESS;
        httpClient.get(remoteConfigUrl, null, new RemoteConfigParser(this), new RemoteConfigCallback(this));
    }

    @Override
    public boolean isRequestingRemoteConfig() {
        return requestStatus == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequestingRemoteConfig() {
        return (requestStatus == RequestStatus.FAILED || requestStatus == RequestStatus.NO_CONNECTION);
    }

    @Override
    public boolean hadNetworkFailureRequestingRemoteConfig() {
        return requestStatus == RequestStatus.NO_CONNECTION;
    }
}
