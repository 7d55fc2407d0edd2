/*
 * Holds the shared playlist fields plus the MusicRecommendationOrigin behind the recommendation.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendedPlaylist extends MusicPlaylistBase {
    private MusicRecommendationOrigin recommendedFrom;

    public MusicRecommendedPlaylist() {
    }

	public MusicRecommendationOrigin getRecommendedFrom() {
		return recommendedFrom;
	}

}
