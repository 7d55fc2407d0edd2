package uk.co.quarator.MobileDrm;

import java.util.Date;

/**
 * The rights of one licence and the dates it runs between; a null date means no bound on that side.
 */
public class BBCMobileDrmLicence {
    private final BBCMobileDrmContentRights contentRights;
    private final Date startDate;
    private final Date endDate;

    public BBCMobileDrmLicence(BBCMobileDrmContentRights contentRights, Date startDate, Date endDate) {
        this.contentRights = contentRights;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BBCMobileDrmContentRights getContentRights() {
        return contentRights;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
