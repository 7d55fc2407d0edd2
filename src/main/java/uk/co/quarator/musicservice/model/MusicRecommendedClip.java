/*
 * A recommended clip that adds short and long synopses and its recommendation origin to the shared
 * clip fields.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendedClip extends MusicClipBase {
    private String shortSynopsis;
    private String longSynopsis;
	private MusicRecommendationOrigin recommendedFrom;

    public MusicRecommendedClip() {
    }

	public MusicRecommendationOrigin getRecommendedFrom() {
		return recommendedFrom;
	}
	
	@Override
    public String getSynopsis() {
        return shortSynopsis;
    }

    public String getShortSynopsis() {
        return shortSynopsis;
    }

    public String getLongSynopsis() {
        return longSynopsis;
    }
}
