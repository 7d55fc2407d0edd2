package uk.co.quarator.MobileDrm;

/**
 * The library's public name for the Device that MobileDrm is built with.
 */
public interface BBCMobileDrmDevice extends Device {
}
