/*
 * Describes a playlist by type, title, description, images, service id, update time and its tracks
 * as PulpTrack objects. All values are read-only through getters.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PulpPlaylist extends PulpObjectWithId {
    private String type;
    private String title;
    private String description;
    private List<PulpImage> images;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * This class creates no lists, so getTracks and getImages return null when the input had none.
     */
    private List<PulpTrack> tracks;

    public String getType() {
        return type;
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

    public List<PulpTrack> getTracks() {
        return tracks;
    }

    public List<PulpImage> getImages() {
        return images;
    }
}
