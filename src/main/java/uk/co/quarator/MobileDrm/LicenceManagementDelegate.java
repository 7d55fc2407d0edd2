package uk.co.quarator.MobileDrm;

/**
 * Reads, acquires and deletes the licence of one piece of content.
 */
public interface LicenceManagementDelegate {

    /**
     * Told on the foreground thread whether a licence was acquired.
     */
    interface Listener {
        void licenceAcquired();

        void licenceAcquisitionFailed();
    }

    BBCMobileDrmLicence getCurrentLicence();

    void acquireLicence(AuthData authData, Listener listener);

    void deleteLicence();
}
