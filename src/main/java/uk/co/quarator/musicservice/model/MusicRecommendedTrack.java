/*
 * A recommended track with title, image pid, snippet url, artist text and primary artist gid. Its
 * id comes from MusicObjectWithId, and it links to its recommendation origin.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendedTrack extends MusicObjectWithId {
    private String title;
    private String imagePid;
    /**
     * Held as a full url, unlike imagePid, which is already a pid.
     */
    private String snippetUrl;
    private String artistsDisplay;
    private String primaryArtistGid;
    private MusicRecommendationOrigin recommendedFrom;

    public MusicRecommendedTrack() {
    }

    public String getTitle() {
    	return title;
    }

    public String getImagePid() {
    	return imagePid;
    }

    public String getSnippetUrl() {
    	return snippetUrl;
    }

    public String getArtistsDisplay() {
    	return artistsDisplay;
    }

    public String getPrimaryArtistGid() {
    	return primaryArtistGid;
    }

    public MusicRecommendationOrigin getRecommendedFrom() {
    	return recommendedFrom;
    }
}
