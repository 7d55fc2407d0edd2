/*
 * Receives remote config outcomes; the failure code is null when the request ended in an
 * exception.
 */
package uk.co.quarator.music.engine.config;

public interface ConfigManagerListener {

    void configManagerDownloadedRemoteConfig(RemoteConfig config);

    void configManagerFailedDownloadingRemoteConfig(Integer errorCode);
}
