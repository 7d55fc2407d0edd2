package uk.co.quarator.MobileDrm;

/**
 * The device that the DRM runs on.
 */
public interface Device {
    boolean isSecure();
}
