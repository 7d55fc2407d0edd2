/*
 * Values section of the remote config: API keys and client names per service, media set names,
 * feedback settings, image settings and the user agent, all filled by Gson from JSON keys with the
 * same names.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigValues {
    private String pulpApiKey;
    private String pulpClientName;
    private String pulpDomain;
    private String musicServiceApiKey;
    private String musicServiceClientName;
    /**
     * RemoteConfig.getMediaSet returns this on Wi-Fi, and returns mediaSetLo on any other network
     * or when there is no network.
     */
    private String mediaSetHi;
    private String mediaSetLo;
    private RemoteConfigFeedback feedback;
    private String trackPlaceholderImagePid;
    /**
     * Returned by RemoteConfig.getImageChefUrlExtension.
     */
    private String imageUrlFormat;
    /**
     * Shared by every library config that RemoteConfig builds, including the media selector
     * config.
     */
    private String userAgent;

    public String getMusicServiceApiKey() {
        return musicServiceApiKey;
    }

    public String getMusicServiceClientName() {
        return musicServiceClientName;
    }

    public String getPulpApiKey() {
        return pulpApiKey;
    }

    public String getPulpClientName() {
        return pulpClientName;
    }

    public String getPulpDomain() {
        return pulpDomain;
    }

    public String getMediaSetHi() {
        return mediaSetHi;
    }

    public String getMediaSetLo() {
        return mediaSetLo;
    }

    public RemoteConfigFeedback getFeedbackConfig() {
        return feedback;
    }

    public String getTrackPlaceholderImagePid() {
        return trackPlaceholderImagePid;
    }

    public String getImageUrlFormat() {
        return imageUrlFormat;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
