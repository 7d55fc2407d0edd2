/*
 * Holds the base URL, the optional user agent and the played-messages path used to build each
 * request; only the path can change after construction.
 */
package uk.co.quarator.prism;

public class PrismConfig {
    private final String baseUrl;
    private final String userAgent;
    private String playedMessagesPath;

    public PrismConfig(String baseUrl, String userAgent) {
        // Default relative path, appended to the base URL; setPlayedMessagesPath replaces it for
        // any later call.
        this.playedMessagesPath = "services/messages.json";
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPlayedMessagesPath() {
        return playedMessagesPath;
    }

    public void setPlayedMessagesPath(String playedMessagesPath) {
        this.playedMessagesPath = playedMessagesPath;
    }
}
