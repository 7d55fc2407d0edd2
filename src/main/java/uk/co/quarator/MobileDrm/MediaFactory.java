package uk.co.quarator.MobileDrm;

import java.net.URI;

/**
 * Creates the media objects that MobileDrm hands out.
 */
public interface MediaFactory {
    BBCMobileDrmMediaPiff createDrmMedia(URI contentUri);

    BBCMobileDrmSmoothStreamingMedia createDownloadableMedia(URI remoteUri);

    void createDownloadableMedia(URI remoteUri, BBCMobileDrm.DownloadableMediaCreatedListener listener);
}
