/*
 * Holds the common playlist fields; the id comes from MusicObjectWithId.
 */
package uk.co.quarator.musicservice.model;

import java.util.Date;

public class MusicPlaylistBase extends MusicObjectWithId {
    private String title;
    private String description;
    private String serviceId;
    private Date updatedAt;
    /**
     * Unlike MusicClipBase, image pids are stored as pids and returned unchanged, with no url
     * parsing.
     */
    private String imagePid;
    private String wideImagePid;

    public MusicPlaylistBase() {
    }

    public String getTitle() {
    	return title;
    }

    public String getDescription() {
    	return description;
    }

    public String getServiceId() {
    	return serviceId;
    }

    public Date getUpdatedAt() {
    	return updatedAt;
    }

    public String getImagePid() {
    	return imagePid;
    }

    public String getWideImagePid() {
    	return wideImagePid;
    }
}
