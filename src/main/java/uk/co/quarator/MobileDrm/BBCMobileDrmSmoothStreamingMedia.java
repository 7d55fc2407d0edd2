/*
 * Adds download control on top of the parent's licence and player handling, and forwards every
 * download call to the download delegate. Because the player still comes from the parent, playing
 * downloaded media still needs a licence with valid rights.
 */
package uk.co.quarator.MobileDrm;

/**
 * Protected media that is downloaded to a local file and played from there.
 */
public class BBCMobileDrmSmoothStreamingMedia extends BBCMobileDrmMediaPiff {
    private final BBCMobileDrmDownloadDelegate downloadDelegate;

    public BBCMobileDrmSmoothStreamingMedia(LicenceManagementDelegate licenceManagementDelegate,
                                            MediaPlayerRetrieverDelegate mediaPlayerRetrieverDelegate,
                                            MediaTearDownStrategy mediaTearDownStrategy,
                                            BBCMobileDrmDownloadDelegate downloadDelegate) {
        super(licenceManagementDelegate, mediaPlayerRetrieverDelegate, mediaTearDownStrategy);
        this.downloadDelegate = downloadDelegate;
    }

    public void download(BBCMobileDrmDownloadDelegate.Listener listener) {
        downloadDelegate.download(listener);
    }

    public void pause() {
        downloadDelegate.pause();
    }

    /**
     * Delete goes only to the download delegate; the licence stays until deleteLicence is called.
     */
    public void delete() {
        downloadDelegate.delete();
    }

    public long getFileSize() {
        return downloadDelegate.getFileSize();
    }
}
