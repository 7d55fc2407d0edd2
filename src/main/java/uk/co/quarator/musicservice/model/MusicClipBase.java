/*
 * Holds the fields shared by clip-like records: pid, type, title, image, availability dates, brand
 * id and version. Subclasses must supply getSynopsis. Image pids are derived from image urls, and
 * warnings are read through the version.
 */
package uk.co.quarator.musicservice.model;

import java.util.Date;

public abstract class MusicClipBase extends MusicObject {
    private String pid;
    private String type;
    private String entityType;
    private String title;
    private String image;
    private Date startDate;
    private Date endDate;
    private String masterBrandMid;
    private String masterbrandMid;
    private MusicVersion version;

    public MusicClipBase() {
    }

    public String getPid() {
    	return pid;
    }

    public String getType() {
    	return type;
    }

    public String getEntityType() {
    	return entityType;
    }

    public String getTitle() {
    	return title;
    }

    public String getImagePid() {
        return urlToPid(image);
    }

    public Date getStartDate() {
    	return startDate;
    }

    public Date getEndDate() {
    	return endDate;
    }
    
    // Either spelling may be present; the lower-case one wins
    public String getMasterBrandMid() {
    	return masterbrandMid != null ? masterbrandMid : masterBrandMid;
    }

    public MusicVersion getVersion() {
    	return version;
    }

    public abstract String getSynopsis();

    // The pid is the last path segment of the url
    protected String urlToPid(String url) {
        String pid = null;
        if (url != null) {
            // split drops trailing empty strings, so "a/b/" yields "b", and "/" yields an empty
            // array that the length check turns into null; a url with no slash is returned whole.
            String p[] = url.split("/");
            if (p.length > 0)
                pid = p[p.length - 1];
        }
        return pid;
    }

    public boolean hasWarnings() {
        // The short-circuit order keeps this null-safe: a missing version, a missing warnings list
        // or an empty list all give false.
        return version != null && version.getWarnings() != null && !version.getWarnings().isEmpty();
    }

}
