/*
 * A full playlist record that extends the shared playlist fields with kind, visibility, genre,
 * mood, categories, partners and its current track listing. Gson's SerializedName maps the
 * hyphenated JSON key onto currentTracks. The playback type text decides whether the playlist
 * counts as full-track playback.
 */
package uk.co.quarator.musicservice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicPlaylist extends MusicPlaylistBase {
    private String kind;
    private boolean oneOff;
    private String visibility;
    private String genre;
    private String mood;
    private boolean commentsEnabled;
    private String playlistPlaybackType;
    private List<String> categories;
    private List<MusicExternalPartner> externalPartners;
    private MusicPartner partner;
    /**
     * A Java field name cannot contain a hyphen, so the JSON key is named here.
     */
    @SerializedName("current-tracks")
    private MusicPlaylistCurrentTracks currentTracks;

    public MusicPlaylist() {
    }

    public String getKind() {
    	return kind;
    }
    
    public boolean isOneOff() {
    	return oneOff;
    }
    
    public String getVisibility() {
    	return visibility;
    }
    
    public String getGenre() {
    	return genre;
    }
    
    public String getMood() {
    	return mood;
    }

    public boolean areCommentsEnabled() {
    	return commentsEnabled;
    }

    public String getPlaylistPlaybackType() {
    	return playlistPlaybackType;
    }

    public List<String> getCategories() {
    	return categories;
    }

    public List<MusicExternalPartner> getExternalPartners() {
    	return externalPartners;
    }

    public MusicPartner getPartner() {
    	return partner;
    }
    
    public MusicPlaylistCurrentTracks getCurrentTracks() {
    	return currentTracks;
    }

    public boolean isFullPlayback() {
        // This is an exact, case-sensitive match, so a null or differently cased playback type
        // gives false.
        return "FULL_TRACK_ONLY".equals(getPlaylistPlaybackType());
    }
}
