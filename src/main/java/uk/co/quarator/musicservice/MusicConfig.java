/*
 * Immutable holder for the settings MusicConcreteApi reads on each request: the base and stations
 * URLs, the bearer token, the API key and client name, an IdP flag and an optional User-Agent. All
 * fields are final and set once in the constructor, and no values are checked.
 */
package uk.co.quarator.musicservice;

public class MusicConfig {
    private final String bbcIdOAuthToken;
    private final String musicBaseUrl;
    /**
     * Used as a complete URL and not joined to the base URL.
     */
    private final String stationsUrl;
    private final String apigeeApiKey;
    private final String apigeeClientName;
    /**
     * When true, getMusicHeaders adds an authentication-provider header with the value IdP.
     */
    private final boolean idp;
    private final String userAgent;

    /**
     * Construct a MusicConfig.
     *
     * Pass userAgent = null to avoid setting an override over the default User-Agent header
     */
    public MusicConfig(String bbcIdOAuthToken, String musicBaseUrl, String stationsUrl, String apigeeApiKey, String apigeeClientName, boolean idp, String userAgent) {
        this.bbcIdOAuthToken = bbcIdOAuthToken;
        this.musicBaseUrl = musicBaseUrl;
        this.stationsUrl = stationsUrl;
        this.apigeeApiKey = apigeeApiKey;
        this.apigeeClientName = apigeeClientName;
        this.idp = idp;
        this.userAgent = userAgent;
    }

    public String getBbcIdOAuthToken() {
        return bbcIdOAuthToken;
    }

    public String getMusicBaseUrl() {
        return musicBaseUrl;
    }

    public String getStationsUrl() {
        return stationsUrl;
    }

    public String getApigeeApiKey() {
        return apigeeApiKey;
    }

    public String getApigeeClientName() {
        return apigeeClientName;
    }

    public boolean isIdp() {
        return idp;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
