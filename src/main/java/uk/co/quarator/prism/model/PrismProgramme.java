/*
 * Read-only programme details attached to a played message, bound by Gson via the annotated
 * snake_case keys; every getter returns the raw field.
 */
package uk.co.quarator.prism.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PrismProgramme extends PrismObject {

    @SerializedName("episode_pid")
    private String episodePid;
    @SerializedName("episode_title")
    private String episodeTitle;
    @SerializedName("brand_pid")
    private String brandPid;
    @SerializedName("brand_title")
    private String brandTitle;
    @SerializedName("version_pid")
    private String versionPid;
    /**
     * Uses the same start and end keys as the enclosing played message, but Gson binds these from
     * the nested programme object; they stay null when absent.
     */
    @SerializedName("start")
    private Date startTime;
    @SerializedName("end")
    private Date endTime;

    public String getEpisodePid() {
        return episodePid;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getBrandPid() {
        return brandPid;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public String getVersionPid() {
        return versionPid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
