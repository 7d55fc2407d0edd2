package uk.co.quarator.MobileDrm;

import java.net.URI;

/**
 * Entry point of the DRM library: the device it runs on and the protected or downloadable media it plays.
 */
public interface BBCMobileDrm {

    /**
     * Told when downloadable media has been created.
     */
    interface DownloadableMediaCreatedListener {
        void success(BBCMobileDrmSmoothStreamingMedia media);
    }

    Device getDevice();

    BBCMobileDrmMediaPiff createDrmMedia(URI contentUri);

    BBCMobileDrmSmoothStreamingMedia createDownloadableMedia(URI remoteUri);

    void createDownloadableMedia(URI remoteUri, DownloadableMediaCreatedListener listener);
}
