/*
 * A recommended artist with gid, name and image pid, linked to the MusicRecommendationOrigin it
 * was recommended from.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendedArtist extends MusicObject {
    private String gid;
    private String name;
    /**
     * Stored directly as a pid, not parsed from a url.
     */
    private String imagePid;
    private MusicRecommendationOrigin recommendedFrom;

    public MusicRecommendedArtist() {
    }

    public String getGid() {
    	return gid;
    }

    public String getName() {
    	return name;
    }

    public String getImagePid() {
    	return imagePid;
    }

    public MusicRecommendationOrigin getRecommendedFrom() {
    	return recommendedFrom;
    }

}
