/*
 * Holds four next-offset counters, one each for tracks, genres, stations and playlists.
 */
package uk.co.quarator.musicservice.model;

public class MusicNextOffsets extends MusicObject {
    /**
     * Each offset starts at 0, so a kind that is never assigned reads as 0 rather than failing.
     */
    private int nextTrackOffset = 0;
    private int nextGenreOffset = 0;
    private int nextStationOffset = 0;
    private int nextPlaylistOffset = 0;

    public MusicNextOffsets() {
    }

    public int getNextTrackOffset() {
    	return nextTrackOffset;
    }

    public int getNextGenreOffset() {
    	return nextGenreOffset;
    }
    
    public int getNextStationOffset() {
    	return nextStationOffset;
    }

    public int getNextPlaylistOffset() {
    	return nextPlaylistOffset;
    }

}
