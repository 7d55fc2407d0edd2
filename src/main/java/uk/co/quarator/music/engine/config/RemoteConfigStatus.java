/*
 * Status section of the remote config. RemoteConfig.isAppActive compares appStatus with "on",
 * ignoring case; the other text fields and the three URIs are returned exactly as parsed, and are
 * null when absent.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigStatus {
    private String appStatus;
    private String title;
    private String message;
    private String buttonTitle;
    private String playUri;
    private String amazonUri;
    private String defaultUri;

    public String getAppStatus() {
        return appStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getPlayUri() {
        return playUri;
    }

    public String getAmazonUri() {
        return amazonUri;
    }

    public String getDefaultUri() {
        return defaultUri;
    }

}
