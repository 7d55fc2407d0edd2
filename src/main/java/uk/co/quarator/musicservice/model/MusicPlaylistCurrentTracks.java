/*
 * A snapshot of a playlist's tracks at a date, held as MusicPlaylistTrack entries. Unlike the
 * other model classes, it does not extend MusicObject.
 */
package uk.co.quarator.musicservice.model;

import java.util.Date;
import java.util.List;

public class MusicPlaylistCurrentTracks {
    private Date date;
    private boolean hasSections;
    private List<MusicPlaylistTrack> entries;
	
    public MusicPlaylistCurrentTracks() {
	}
        
	public List<MusicPlaylistTrack> getEntries() {
		return entries;
	}

	public Date getDate() {
		return date;
	}
        
	public boolean isHasSections() {
		return hasSections;
	}
}
