/*
 * Holds a device and a media factory fixed at construction. getDevice returns the device as given,
 * and every media-creation call is forwarded unchanged to the factory, so the factory decides what
 * media is built.
 */
package uk.co.quarator.MobileDrm;

import java.net.URI;

/**
 * Joins a device and a media factory into one BBCMobileDrm.
 */
public class MobileDrm implements BBCMobileDrm {

    private final Device device;
    private final MediaFactory mediaFactory;

    public MobileDrm(Device device, MediaFactory mediaFactory) {
        this.device = device;
        this.mediaFactory = mediaFactory;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public BBCMobileDrmMediaPiff createDrmMedia(URI contentUri) {
        return mediaFactory.createDrmMedia(contentUri);
    }

    @Override
    public BBCMobileDrmSmoothStreamingMedia createDownloadableMedia(URI remoteUri) {
        return mediaFactory.createDownloadableMedia(remoteUri);
    }

    /**
     * The asynchronous form returns nothing. The factory decides when, and on which thread, the
     * listener is given the media.
     */
    @Override
    public void createDownloadableMedia(URI remoteUri, DownloadableMediaCreatedListener listener) {
        mediaFactory.createDownloadableMedia(remoteUri, listener);
    }
}
