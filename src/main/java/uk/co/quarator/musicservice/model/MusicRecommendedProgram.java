/*
 * Holds a recommended program's pid, title, synopsis, image and the origin it was recommended
 * from.
 */
package uk.co.quarator.musicservice.model;

public class MusicRecommendedProgram extends MusicObject {
    private String pid;
    private String title;
    private String synopsis;
    private String image;
    private MusicRecommendationOrigin recommendedFrom;

    public MusicRecommendedProgram() {
    }

}
