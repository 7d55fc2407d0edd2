package uk.co.quarator.musicservice.networkmodel;

import java.util.List;

import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicObject;
import uk.co.quarator.musicservice.model.MusicRecommendedArtist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedProgram;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

/**
 * Every getter reads through data, so they all throw NullPointerException when the response held
 * no data object.
 */
public class MusicRecommendationsGet extends MusicObject {

    private Data data;

    public MusicNextOffsets getNextOffsets() {
        return data.nextOffsets;
    }

    public Recommendations<MusicRecommendedArtist> getArtistRecommendations() {
        return data.artistRecommendations;
    }

    public Recommendations<MusicRecommendedTrack> getTrackRecommendations() {
        return data.trackRecommendations;
    }

    public Recommendations<MusicRecommendedClip> getClipRecommendations() {
        return data.clipRecommendations;
    }

    public Recommendations<MusicRecommendedPlaylist> getPlaylistRecommendations() {
        return data.playlistRecommendations;
    }

    public Recommendations<MusicRecommendedProgram> getProgrammeRecommendations() {
        return data.programmeRecommendations;
    }

    /**
     * Private, so the groups are only reachable through the getters above. Any group absent from
     * the response stays null.
     */
    private class Data extends MusicObject {

        MusicNextOffsets nextOffsets;
        Recommendations<MusicRecommendedArtist> artistRecommendations;
        Recommendations<MusicRecommendedTrack> trackRecommendations;
        Recommendations<MusicRecommendedClip> clipRecommendations;
        Recommendations<MusicRecommendedPlaylist> playlistRecommendations;
        Recommendations<MusicRecommendedProgram> programmeRecommendations;
    }


    /**
     * The counts are ints, so an absent value reads as 0 rather than null.
     */
    public class Recommendations<T> extends MusicObject {
        private List<T> recommendations;
        private int numberRequested;
        private int numberReturned;

        /**
         * Null when this group carried no list, even if the counts are set.
         */
        public List<T> getRecommendations() {
            return recommendations;
        }

        public int getNumberRequested() {
            return numberRequested;
        }

        public int getNumberReturned() {
            return numberReturned;
        }
    }

}
