/*
 * Holds a start and end date read from the JSON keys "start_date" and "end_date", with getters and
 * no setters.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PulpAvailability extends PulpObject {
    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
