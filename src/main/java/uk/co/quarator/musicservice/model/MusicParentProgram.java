/*
 * Identifies the program a MusicClip belongs to by pid, title and entity type, as returned by
 * getParentProgram.
 */
package uk.co.quarator.musicservice.model;

public class MusicParentProgram extends MusicObject {
    private String pid;
    private String title;
    private String entityType;

    public MusicParentProgram() {
    }

    public String getPid() {
    	return pid;
    }
    
    public String getTitle() {
    	return title;
    }
    
    public String getEntityType() {
    	return entityType;
    }

}
