/*
 * A track record with titles, album, artist fields, flags, an image pid and its audio. The audio
 * is a list of record audio plus preferred single and multiplay choices. The id comes from
 * MusicObjectWithId, and hasAudio judges playability from the preferred audio alone.
 */
package uk.co.quarator.musicservice.model;

import java.util.List;

public class MusicTrack extends MusicObjectWithId {
    private String title;
    private String type;
    private String album;
    private boolean radioEdit;
    private boolean classical;
    private String baseTitle;
    private String artistGid;
    private String artistName;
    private List<MusicArtist> artists;
    /**
     * Holds every available audio resource; the preferred fields are kept separately and are not
     * derived from this list here.
     */
    private List<MusicAudio> recordAudio;
    private MusicAudio preferredRecordAudio;
    private MusicAudio preferredMultiplayRecordAudio;
    private String recordImagePid;

    public MusicTrack() {
    }

    public String getType() {
    	return type;
    }
    
    public String getTitle() {
    	return title;
    }

    public boolean isRadioEdit() {
    	return radioEdit;
    }

    public String getAlbum() {
    	return album;
    }

    public boolean isClassical() {
    	return classical;
    }

    public String getBaseTitle() {
    	return baseTitle;
    }
    
    public String getArtistGid() {
    	return artistGid;
    }
    
    public String getArtistName() {
    	return artistName;
    }

    public String getRecordImagePid() {
    	return recordImagePid;
    }

    public List<MusicArtist> getArtists() {
    	return artists;
    }

    public List<MusicAudio> getRecordAudio() {
    	return recordAudio;
    }

    public MusicAudio getPreferredRecordAudio() {
    	return preferredRecordAudio;
    }

    public MusicAudio getPreferredMultiplayRecordAudio() {
    	return preferredMultiplayRecordAudio;
    }

    public boolean hasAudio() {
        // A track that has record audio but no preferred entry reports false.
        return preferredRecordAudio != null;
    }
}
