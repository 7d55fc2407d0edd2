/*
 * One export vendor's entry, holding a display name, terms, an information URL and an
 * authorisation URL; each is read from the JSON by field name and left null when absent.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigProvider {
    private String displayName;
    private String terms;
    private String informationUrl;
    private String authUrl;

    public String getDisplayName() {
        return displayName;
    }

    public String getTerms() {
        return terms;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
