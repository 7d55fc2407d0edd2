/*
 * Export section of the remote config: a polling interval and one provider entry per vendor,
 * looked up by RemoteConfig.exportProviderForVendor.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigExport {
    /**
     * A primitive, so an absent key leaves 0 rather than null.
     */
    private int pollingInterval;
    private RemoteConfigProvider youtube;
    private RemoteConfigProvider spotify;
    private RemoteConfigProvider deezer;

    public int getPollingInterval() {
        return pollingInterval;
    }

    public RemoteConfigProvider getDeezer() {
        return deezer;
    }

    public RemoteConfigProvider getSpotify() {
        return spotify;
    }

    public RemoteConfigProvider getYoutube() {
        return youtube;
    }
}
