/*
 * Holds three delegates and forwards to them. Licence reads, acquisition and deletion go to the
 * licence delegate, getMediaPlayer goes to the player delegate, and release goes to the tear-down
 * strategy. getMediaPlayer first asks the licence delegate, so the licence governs whether a
 * player is handed out.
 */
package uk.co.quarator.MobileDrm;

/**
 * Protected media: its licence, and a player for it while the licence gives valid rights.
 */
public class BBCMobileDrmMediaPiff {
    private final LicenceManagementDelegate licenceManagementDelegate;
    private final MediaPlayerRetrieverDelegate mediaPlayerRetrieverDelegate;
    private final MediaTearDownStrategy mediaTearDownStrategy;

    public BBCMobileDrmMediaPiff(LicenceManagementDelegate licenceManagementDelegate,
                                 MediaPlayerRetrieverDelegate mediaPlayerRetrieverDelegate,
                                 MediaTearDownStrategy mediaTearDownStrategy) {
        this.licenceManagementDelegate = licenceManagementDelegate;
        this.mediaPlayerRetrieverDelegate = mediaPlayerRetrieverDelegate;
        this.mediaTearDownStrategy = mediaTearDownStrategy;
    }

    public BBCMobileDrmLicence getCurrentLicence() {
        return licenceManagementDelegate.getCurrentLicence();
    }

    public void acquireLicence(AuthData authData, LicenceManagementDelegate.Listener listener) {
        licenceManagementDelegate.acquireLicence(authData, listener);
    }

    public void deleteLicence() {
        licenceManagementDelegate.deleteLicence();
    }

    /**
     * @throws IllegalStateException if the current licence does not give valid rights
     */
    public MediaPlayer getMediaPlayer() {
        // The licence is read again on every call, so acquiring or deleting a licence changes what
        // the next call returns.
        BBCMobileDrmContentRights contentRights = getCurrentLicence().getContentRights();
        // Every other right, such as EXPIRED_RIGHTS or UNTRUSTED_TIME, throws before the player
        // delegate is asked.
        if (contentRights != BBCMobileDrmContentRights.VALID_RIGHTS) {
            throw new IllegalStateException("No player for content with " + contentRights);
        }
        return mediaPlayerRetrieverDelegate.retrieveMediaPlayer();
    }

    /**
     * Releasing goes only to the tear-down strategy; the licence is left as it is.
     */
    public void release() {
        mediaTearDownStrategy.release();
    }
}
