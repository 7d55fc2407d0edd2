package uk.co.quarator.MobileDrm;

/**
 * The library's public name for the MediaFactory that MobileDrm is built with.
 */
public interface BBCMobileDrmMediaFactory extends MediaFactory {
}
