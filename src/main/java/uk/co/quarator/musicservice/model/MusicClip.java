/*
 * A full clip record that reuses the shared clip fields but answers image, synopsis and type from
 * its own fields, and adds duration, parent program and contributors.
 */
package uk.co.quarator.musicservice.model;

import java.util.List;

public class MusicClip extends MusicClipBase {
    private String mediaType;
    private String synopsis;
    private String imageUrl;
    private long duration;
    private MusicParentProgram parentProgram;
    private List<MusicContributor> contributors;

    public MusicClip() {
    }

    public long getDuration() {
    	return duration;
    }

    @Override
    public String getImagePid() {
    	return urlToPid(imageUrl);
    }

    @Override
    public String getSynopsis() {
    	return synopsis;
    }
    
    /**
     * Returns mediaType, so the base type field is never reported for a MusicClip.
     */
    @Override
    public String getType() {
    	return mediaType;
    }
    
    public MusicParentProgram getParentProgram() {
    	return parentProgram;
    }
    
    public List<MusicContributor> getContributors() {
    	return contributors;
    }

}
