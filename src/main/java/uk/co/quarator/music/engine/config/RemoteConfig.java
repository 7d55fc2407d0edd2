/*
 * Root of the downloaded configuration, filled by Gson from the JSON response, with five sections
 * held as fields. It combines endpoint URLs with values such as API keys and the shared user agent
 * into fresh config objects for each service library. It also picks a media set from the current
 * network type and fills "{id}" share URL templates.
 */
package uk.co.quarator.music.engine.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import uk.co.quarator.mediaselector.MediaSelectorConfiguration;
import uk.co.quarator.musicservice.MusicConfig;
import uk.co.quarator.prism.PrismConfig;
import uk.co.quarator.pulp.PulpConfig;

public class RemoteConfig {
    /**
     * Placeholder that each share URL template has replaced by the given id.
     */
    private static final String ID = "{id}";

    /**
     * Gson matches these field names to JSON keys, so renaming one stops its section from loading;
     * a missing section stays null, and any getter that reaches into it throws
     * NullPointerException.
     */
    private RemoteConfigStatus status;
    private RemoteConfigEndpoints endpoints;
    private RemoteConfigValues config;
    private RemoteConfigExport export;
    private RemoteConfigShare share;

    /**
     * Each call builds a new PulpConfig; the extra services id and the tracking flag come from the
     * caller, and everything else comes from the endpoints and values sections.
     */
    public PulpConfig getPulpConfig(String extraServicesId, boolean segmentTrackingEnabled) {
        return new PulpConfig(endpoints.getPulpBaseUrl(),
                endpoints.getPalBaseUrl(), extraServicesId, config.getPulpApiKey(),
                config.getPulpClientName(), config.getPulpDomain(),
                segmentTrackingEnabled, config.getUserAgent());
    }

    public MusicConfig getMusicConfig(String bandcampApiKey, boolean segmentTrackingEnabled) {
        return new MusicConfig(bandcampApiKey, endpoints.getMusicServiceBaseUrl(),
                endpoints.getStationsUrl(), config.getMusicServiceApiKey(),
                config.getMusicServiceClientName(), segmentTrackingEnabled, config.getUserAgent());
    }

    public RemoteConfigStatus getStatus() {
        return status;
    }

    public RemoteConfigFeedback getEmailFeedback() {
        return config.getFeedbackConfig();
    }

    public PrismConfig getPrismConfig() {
        return new PrismConfig(endpoints.getPrismBaseUrl(), config.getUserAgent());
    }

    public MediaSelectorConfiguration getMediaSelectorConfig() {
        return new MediaSelectorConfig(endpoints.getMediaSelectorBaseUrl(), config.getUserAgent());
    }

    public String getMediaSet(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Wi-Fi picks the high media set; any other network type, or no active network (null
        // info), picks the low one.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ?
                config.getMediaSetHi() : config.getMediaSetLo();
    }

    public String getInformationUrl() {
        return endpoints.getInfoUrl();
    }

    public String getImageChefBaseUrl() {
        return endpoints.getImageBaseUrl();
    }

    public String getImageChefUrlExtension() {
        return config.getImageUrlFormat();
    }

    public String getTrackPlaceholderImagePid() {
        return config.getTrackPlaceholderImagePid();
    }

    public String getPlaylistUrl(String playlistId) {
        // String.replace fills every "{id}", so template "p/{id}" with "abc" gives "p/abc".
        return share.getPlaylistUrl().replace(ID, playlistId);
    }

    public String getTrackUrl(String trackId) {
        return share.getTrackUrl().replace(ID, trackId);
    }

    public String getClipUrl(String clipId) {
        return share.getClipUrl().replace(ID, clipId);
    }

    public boolean isAppActive() {
        // The comparison ignores case, so "ON" and "On" count as active; a null status section or
        // app status throws NullPointerException.
        return getStatus().getAppStatus().equalsIgnoreCase("on");
    }

    public RemoteConfigExport getExport() {
        return export;
    }

    public RemoteConfigProvider exportProviderForVendor(String vendor) {
        // Matching is exact and case-sensitive on three lower-case keys; any other key returns
        // null, and a null vendor throws NullPointerException from the string switch.
        RemoteConfigProvider provider = null;
        switch (vendor) {
            case "spotify":
                provider = export.getSpotify();
                break;
            case "deezer":
                provider = export.getDeezer();
                break;
            case "youtube":
                provider = export.getYoutube();
                break;
        }
        return provider;
    }
}
