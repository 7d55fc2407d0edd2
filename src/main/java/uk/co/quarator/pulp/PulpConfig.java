/*
 * Holds the settings needed to reach two services. A base URL pair, credentials, a domain, an idp
 * flag and a user agent are fixed in the constructor. Endpoint path templates have defaults that
 * setters may replace. Every path getter passes its template through replaceKeys, which swaps each
 * "{domain}" for the stored domain. Because of this, a template changed by a setter is resolved on
 * the next get rather than when it is set. The paths carry no leading slash and no host.
 */
package uk.co.quarator.pulp;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class PulpConfig {

    //Non-final, overridable paths
    private String bulkFollowPath = "follows";
    // Templates holding "{domain}" are resolved on each call; for domain "music" this one reads
    // "follows/music".
    private String followedItemsPath = "follows/{domain}";
    private String followsPlaylistsPath = "follows/{domain}/playlists";
    private String followsServicesPath = "follows/{domain}/services";
    private String followsGenresPath = "follows/{domain}/genres";
    private String exportPath = "export";
    private String exportPreferencesPath = "preferences/export";
    // The favourites paths begin with a fixed prefix and by default contain no "{domain}" marker,
    // so their default values pass through replaceKeys unchanged.
    private String userFavouritesClipsPalPath = "music/pulp/v2/favourites/clips";
    private String userFavouritedClipsPalPath = "music/pulp/v2/favourited/clip";
    private String userFavouritesTracksPalPath = "music/pulp/v2/favourites/tracks";
    private String userFavouritedTracksPalPath = "music/pulp/v2/favourited/track";

    // These constructor values are fixed for the object's life: unlike the paths they have no
    // setters, and their getters return them as given.
    private final String pulpBaseUrl;
    private final String palBaseUrl;
    private final String bbcIdOAuthToken;
    private final String apigeeApiKey;
    private final String apigeeClientName;
    private final String domain;
    private final boolean idp;
    private final String userAgent;

    // Stores every argument as passed, with no checks. A null domain is accepted here but makes
    // every path getter throw NullPointerException, because String.replace rejects a null
    // replacement even when the marker is absent.
    public PulpConfig(String pulpBaseUrl,
                      String palBaseUrl,
                      String bbcIdOAuthToken,
                      String apigeeApiKey,
                      String apigeeClientName,
                      String domain,
                      boolean idp,
                      String userAgent) {
        this.pulpBaseUrl = pulpBaseUrl;
        this.palBaseUrl = palBaseUrl;
        this.bbcIdOAuthToken = bbcIdOAuthToken;
        this.apigeeApiKey = apigeeApiKey;
        this.apigeeClientName = apigeeClientName;
        this.domain = domain;
        this.idp = idp;
        this.userAgent = userAgent;
    }

    public String getPulpBaseUrl() {
        return pulpBaseUrl;
    }

    public String getPalBaseUrl() {
        return palBaseUrl;
    }

    public String getBbcIdOAuthToken() {
        return bbcIdOAuthToken;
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

    public String getDomain() {
        return domain;
    }

    // The default "follows" has no marker, so it comes back unchanged; a value set through the
    // setter is still run through replaceKeys.
    public String getBulkFollowPath() {
        return replaceKeys(bulkFollowPath);
    }

    // Any text is accepted, including templates with several "{domain}" markers; nothing is
    // resolved until the matching getter runs.
    public void setBulkFollowPath(String bulkFollowPath) {
        this.bulkFollowPath = bulkFollowPath;
    }

    public String getFollowedItemsPath() {
        return replaceKeys(followedItemsPath);
    }

    public void setFollowedItemsPath(String followedItemsPath) {
        this.followedItemsPath = followedItemsPath;
    }

    public String getUserFavouritesClipsPalPath() {
        return replaceKeys(userFavouritesClipsPalPath);
    }

    public void setUserFavouritesClipsPalPath(String userFavouritesClipsPalPath) {
        this.userFavouritesClipsPalPath = userFavouritesClipsPalPath;
    }

    public String getUserFavouritedClipsPalPath() {
        return replaceKeys(userFavouritedClipsPalPath);
    }

    public void setUserFavouritedClipsPalPath(String userFavouritedClipsPalPath) {
        this.userFavouritedClipsPalPath = userFavouritedClipsPalPath;
    }

    public String getUserFavouritesTracksPalPath() {
        return replaceKeys(userFavouritesTracksPalPath);
    }

    public void setUserFavouritesTracksPalPath(String userFavouritesTracksPalPath) {
        this.userFavouritesTracksPalPath = userFavouritesTracksPalPath;
    }

    public String getUserFavouritedTracksPalPath() {
        return replaceKeys(userFavouritedTracksPalPath);
    }

    public void setUserFavouritedTracksPalPath(String userFavouritedTracksPalPath) {
        this.userFavouritedTracksPalPath = userFavouritedTracksPalPath;
    }

    public String getFollowsPlaylistsPath() {
        return replaceKeys(followsPlaylistsPath);
    }

    public void setFollowsPlaylistsPath(String followsPlaylistsPath) {
        this.followsPlaylistsPath = followsPlaylistsPath;
    }

    public String getFollowsServicesPath() {
        return replaceKeys(followsServicesPath);
    }

    public void setFollowsServicesPath(String followsServicesPath) {
        this.followsServicesPath = followsServicesPath;
    }

    public String getFollowsGenresPath() {
        return replaceKeys(followsGenresPath);
    }

    public void setFollowsGenresPath(String followsGenresPath) {
        this.followsGenresPath = followsGenresPath;
    }

    public String getExportPath() {
        return replaceKeys(exportPath);
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getExportPreferencesPath() {
        return replaceKeys(exportPreferencesPath);
    }

    public void setExportPreferencesPath(String exportPreferencesPath) {
        this.exportPreferencesPath = exportPreferencesPath;
    }

    // Replaces every literal occurrence, not only the first: with domain "radio",
    // "a/{domain}/b/{domain}" becomes "a/radio/b/radio", and text without the marker is returned
    // as is.
    private String replaceKeys(String path) {
        return path.replace("{domain}", domain);
    }
}
