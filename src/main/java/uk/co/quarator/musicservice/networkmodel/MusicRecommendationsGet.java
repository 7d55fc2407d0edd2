/*
 * Wraps one recommendations response whose payload sits in a nested data object holding next
 * offsets and up to five recommendation groups: artists, tracks, clips, playlists and programmes.
 * The getters hand back each group as parsed. The has, limit and limited...IsPopulated helpers
 * cover only the playlist, track and clip groups, and treat a missing group, a missing list and an
 * empty list alike as nothing to show. A caller can check has..., take limit... for display, and
 * use the populated check with the next offsets to decide whether to ask for another page.
 */
package uk.co.quarator.musicservice.networkmodel;

import java.util.Collections;
import java.util.List;

import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicObject;
import uk.co.quarator.musicservice.model.MusicRecommendedArtist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedProgram;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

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

    public boolean hasPlaylists() {
        return has(data.playlistRecommendations);
    }

    public boolean hasTracks() {
        return has(data.trackRecommendations);
    }

    public boolean hasClips() {
        return has(data.clipRecommendations);
    }

    /**
     * True when the group filled the whole limit, so the server may hold more after it.
     */
    public boolean limitedPlaylistListIsPopulated(int limit) {
        // For example, with 5 playlists a limit of 3 gives 3 items, so true, and a limit of 10
        // gives 5, so false. With a limit of 0 even an absent group gives true, since the empty
        // list has size 0 == 0.
        return limitPlaylists(limit).size() == limit;
    }

    public boolean limitedTrackListIsPopulated(int limit) {
        return limitTracks(limit).size() == limit;
    }

    public boolean limitedClipListIsPopulated(int limit) {
        return limitClips(limit).size() == limit;
    }

    /**
     * At most limit items, in server order; empty when the group is absent.
     */
    public List<MusicRecommendedPlaylist> limitPlaylists(int limit) {
        return limit(data.playlistRecommendations, limit);
    }

    public List<MusicRecommendedTrack> limitTracks(int limit) {
        return limit(data.trackRecommendations, limit);
    }

    public List<MusicRecommendedClip> limitClips(int limit) {
        return limit(data.clipRecommendations, limit);
    }

    public int getNextPlaylistOffset() {
        return data.nextOffsets.getNextPlaylistOffset();
    }

    public int getNextTrackOffset() {
        return data.nextOffsets.getNextTrackOffset();
    }

    /**
     * A null group, a null list and an empty list all count as absent, so callers never see a null
     * from limit.
     */
    private static boolean has(Recommendations<?> group) {
        return group != null && group.recommendations != null && !group.recommendations.isEmpty();
    }

    private static <T> List<T> limit(Recommendations<T> group, int limit) {
        if (!has(group)) {
            return Collections.emptyList();
        }
        // The result is a subList view backed by the parsed list. The limit must not be negative,
        // since subList rejects a negative end index.
        return group.recommendations.subList(0, Math.min(limit, group.recommendations.size()));
    }

    private class Data extends MusicObject {

        MusicNextOffsets nextOffsets;
        Recommendations<MusicRecommendedArtist> artistRecommendations;
        Recommendations<MusicRecommendedTrack> trackRecommendations;
        Recommendations<MusicRecommendedClip> clipRecommendations;
        Recommendations<MusicRecommendedPlaylist> playlistRecommendations;
        Recommendations<MusicRecommendedProgram> programmeRecommendations;
    }


    /**
     * The requested and returned counts come from the response and are not compared with the list
     * size here.
     */
    public class Recommendations<T> extends MusicObject {
        private List<T> recommendations;
        private int numberRequested;
        private int numberReturned;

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
