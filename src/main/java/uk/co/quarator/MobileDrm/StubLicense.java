/*
 * Mutable holder for one stub licence: its content URI string and optional start and end dates.
 */
package uk.co.quarator.MobileDrm;

import java.util.Date;

class StubLicense {
    public String contentUri;
    public Date startDate;
    public Date endDate;

    StubLicense(String contentUri, Date startDate, Date endDate) {
        this.contentUri = contentUri;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
