/*
 * Records the state of one export job for a partner and vendor: job id, status, the created,
 * started, updated and added times, the items grouped as a PulpExportTracksInfo, and a list of
 * messages. All values come from JSON keys and are exposed only through getters.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PulpParterExportInfo extends PulpObject {

    @SerializedName("partner_id")
    private String partnerId;

    @SerializedName("added_at")
    private Date addedAt;

    private String vendor;

    /**
     * Filled from the key export_status, not status.
     */
    @SerializedName("export_status")
    private String status;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("started_at")
    private Date startedAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("job_id")
    private String jobId;

    /**
     * Filled from the key items, but exposed as getTracksInfo.
     */
    private PulpExportTracksInfo items;

    private List<String> messages;

    public String getJobId() {
        return jobId;
    }

    public String getVendor() {
        return vendor;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getAddedAt() {
        return addedAt;
    }

    public PulpExportTracksInfo getTracksInfo() {
        return items;
    }

    public List<String> getMessages() {
        return messages;
    }
}
