/*
 * Holds one contributor's pid, gid, name and role, as listed by MusicClip's getContributors; the
 * class has no setters.
 */
package uk.co.quarator.musicservice.model;

public class MusicContributor extends MusicObject {
    private String pid;
    private String gid;
    private String name;
    private String role;

    public MusicContributor() {
    }

    public String getPid() {
    	return pid;
    }
    
    public String getGid() {
    	return gid;
    }
    
    public String getName() {
    	return name;
    }
    
    public String getRole() {
    	return role;
    }

}
