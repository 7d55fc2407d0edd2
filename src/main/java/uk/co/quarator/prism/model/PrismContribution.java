/*
 * Read-only holder for one contributor entry of a played item, filled by Gson through field
 * reflection since it has no setters or constructor.
 */
package uk.co.quarator.prism.model;

import com.google.gson.annotations.SerializedName;

public class PrismContribution extends PrismObject {

    private String name;
    private String role;
    /**
     * SerializedName maps the snake_case JSON keys onto these fields; the unannotated name and
     * role bind to identically named keys.
     */
    @SerializedName("musicbrainz_id")
    private String musicbrainzId;
    @SerializedName("sort_name")
    private String sortName;

    @SerializedName("contributor_pid")
    private String contributorPid;
    @SerializedName("contribution_pid")
    private String contributionPid;


    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getMusicbrainzId() {
        return musicbrainzId;
    }

    public String getSortName() {
        return sortName;
    }

    public String getContributorPid() {
        return contributorPid;
    }

    public String getContributionPid() {
        return contributionPid;
    }
}
