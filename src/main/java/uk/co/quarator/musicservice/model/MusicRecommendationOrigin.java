/*
 * Identifies the item a recommendation was made from, with the id inherited from MusicObjectWithId
 * plus title, artist display text and primary artist gid.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendationOrigin extends MusicObjectWithId {
    private String title;
    private String artistsDisplay;
    private String primaryArtistGid;

    public MusicRecommendationOrigin() {
    }

    public String getTitle() {
    	return title;
    }
    
    public String getArtistsDisplay() {
    	return artistsDisplay;
    }
    
    public String getPrimaryArtistGid() {
    	return primaryArtistGid;
    }
}
