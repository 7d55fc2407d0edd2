/*
 * Holds up to three synopsis texts read from the keys short, medium and long. The fields take
 * other names because short and long are Java keywords.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

public class PulpSynopses extends PulpObject {
    @SerializedName("short")
    private String shortSynopses;

    @SerializedName("medium")
    private String mediumSynopses;

    @SerializedName("long")
    private String longSynopses;

    public String getShort() {
        return shortSynopses;
    }

    public String getMedium() {
        return mediumSynopses;
    }

    public String getLong() {
        return longSynopses;
    }
}
