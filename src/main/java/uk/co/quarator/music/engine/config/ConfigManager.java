/*
 * Contract for a controller that holds build-time local settings, fetches remote settings on
 * request and reports the outcome to ConfigManagerListener observers.
 */
package uk.co.quarator.music.engine.config;

import uk.co.quarator.music.engine.ControllerBase;

public interface ConfigManager extends ControllerBase<ConfigManagerListener> {
    RemoteConfig getRemoteConfig();

    LocalConfig getLocalConfig();

    void requestRemoteConfig();

    boolean isRequestingRemoteConfig();

    boolean hasFailedRequestingRemoteConfig();

    boolean hadNetworkFailureRequestingRemoteConfig();
}
