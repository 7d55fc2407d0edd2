/*
 * Holds the endpoints section of the remote JSON. Gson fills these fields by name, so each field
 * name must match its JSON key, and absent keys stay null. RemoteConfig reads these URLs to build
 * library configs and to expose the info and image base URLs.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigEndpoints {
    private String mediaSelectorBaseUrl;
    private String musicServiceBaseUrl;
    private String stationsUrl;
    private String pulpBaseUrl;
    private String palBaseUrl;
    private String prismBaseUrl;
    private String imageBaseUrl;
    private String infoUrl;

    public String getMediaSelectorBaseUrl() {
        return mediaSelectorBaseUrl;
    }

    public String getMusicServiceBaseUrl() {
        return musicServiceBaseUrl;
    }

    public String getStationsUrl() {
        return stationsUrl;
    }

    public String getPulpBaseUrl() {
        return pulpBaseUrl;
    }

    public String getPalBaseUrl() {
        return palBaseUrl;
    }

    public String getPrismBaseUrl() {
        return prismBaseUrl;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }
}
