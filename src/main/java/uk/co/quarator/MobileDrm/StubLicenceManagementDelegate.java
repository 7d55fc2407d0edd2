package uk.co.quarator.MobileDrm;

import android.content.Context;

import java.net.URI;
import java.util.Date;

/**
 * A stub implementation of the LicenceManagementDelegate class. The data returned by this implementation is not based on the real
 * data in the DRM system but follows behaviour as specified in StubConfig.
 */
class StubLicenceManagementDelegate implements LicenceManagementDelegate {
    final Context context;
    final URI contentUri;
    final Threader threader;

    public StubLicenceManagementDelegate(Context context, URI contentUri, Threader threader) {
        this.context = context;
        this.contentUri = contentUri;
        this.threader = threader;
    }

    /**
     * Opens and closes a database for each lookup, so no connection outlives the call.
     */
    private StubLicense loadLicense() {
        StubDataProvider dataRepository = new StubDataProvider(context);
        StubLicense license = dataRepository.loadLicense(contentUri.toString());
        dataRepository.close();
        return license;
    }

    /**
     * Returns the rights associated with the stored license
     *
     * @return The current license rights associated with the media
     */
    @Override
    public BBCMobileDrmLicence getCurrentLicence() {
        StubLicense license = loadLicense();

        // With no stored license the result is NO_RIGHTS with null dates.
        BBCMobileDrmContentRights contentRights = BBCMobileDrmContentRights.NO_RIGHTS;
        Date licenseStartDate = null;
        Date licenseEndDate = null;
        if(license != null) {
            licenseStartDate = license.startDate;
            licenseEndDate = license.endDate;

            StubConfig config = new StubConfig(context);
            // The order of checks matters. When trusted time is off, any dated license reports
            // UNTRUSTED_TIME even if it has expired. An undated license is always VALID_RIGHTS.
            if( (licenseStartDate != null || licenseEndDate != null) && !config.reportTrustedTime()) {
                contentRights = BBCMobileDrmContentRights.UNTRUSTED_TIME;
            } else if(licenseStartDate != null && licenseStartDate.after(new Date())) {
                contentRights = BBCMobileDrmContentRights.FUTURE_RIGHTS;
            } else if(licenseEndDate != null && licenseEndDate.before(new Date())) {
                contentRights = BBCMobileDrmContentRights.EXPIRED_RIGHTS;
            } else {
                contentRights = BBCMobileDrmContentRights.VALID_RIGHTS;
            }
        }

        return new BBCMobileDrmLicence(contentRights, licenseStartDate, licenseEndDate);
    }

    /**
     * Acquire a license in the background, with the dates specified in StubConfig, if StubConfig allows it
     *
     * @param authData  Not used by the stub
     * @param listener  Told on the foreground thread whether the license was acquired
     */

    @Override
    public void acquireLicence(AuthData authData, final Listener listener) {
        threader.inBackground(new Runnable() {
            @Override
            public void run() {

                Runnable callback;

                // The config and the database are read here on the background thread because both
                // involve disk I/O.
                final StubConfig config = new StubConfig(context);
                if(config.allowLicenseAcquisition()){
                    StubDataProvider dataRepository = new StubDataProvider(context);
                    StubLicense license = dataRepository.loadLicense(contentUri.toString());
                    if(license == null) {
                        license = new StubLicense(contentUri.toString(), null, null);
                    }
                    // These dates replace the ones in memory. A null config date still leaves any
                    // stored date unchanged, because saveLicense does not write null columns.
                    Date startDate = config.licenseStartDate();
                    Date endDate = config.licenseEndDate();
                    license.startDate = startDate;
                    license.endDate = endDate;
                    dataRepository.saveLicense(license);
                    dataRepository.close();
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            listener.licenceAcquired();
                        }
                    };
                } else {
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            listener.licenceAcquisitionFailed();
                        }
                    };
                }
                // The listener is called exactly once, on the foreground thread, whether or not
                // acquisition succeeded.
                threader.inForeground(callback);
            }
        });
    }

    /**
     * Delete the current license
     */
    @Override
    public void deleteLicence() {
        StubDataProvider dataRepository = new StubDataProvider(context);
        dataRepository.deleteLicense(contentUri.toString());
        dataRepository.close();
    }
}
