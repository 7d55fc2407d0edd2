/*
 * Carries an artist's gid, display name, sort name and role as read-only values; with no setters,
 * fields keep their defaults unless assigned reflectively.
 */
package uk.co.quarator.musicservice.model;

public class MusicArtist extends MusicObject {
    private String gid;
    private String name;
    private String sortName;
    private String role;

    public MusicArtist() {
    }

    public String getGid() {
    	return gid;
    }

    public String getName() {
    	return name;
    }
    
    public String getSortName() {
    	return sortName;
    }
    
    public String getRole() {
    	return role;
    }
}
