/*
 * Describes a track by type, title, contributions, images, media entries and a PulpVersion, all
 * read-only through getters.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PulpTrack extends PulpObjectWithId {
    private String type;
    private String title;
    private List<PulpContribution> contributions;

    /**
     * Stores the raw value of the key image, which getImagePid passes through urlToPid. The stored
     * value and the returned value can therefore differ, as "a/b/c" is returned as "c".
     */
    @SerializedName("image")
    private String imagePid;

    private List<PulpImage> images;
    private List<PulpMedia> media;
    private PulpVersion version;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<PulpContribution> getContributions() {
        return contributions;
    }

    public List<PulpMedia> getMedia() {
        return media;
    }

    public PulpVersion getVersion() {
        return version;
    }

    public String getImagePid() { return urlToPid(imagePid); }
    public List<PulpImage> getImages() { return images; }

}
