package uk.co.quarator.MobileDrm;

/**
 * Frees what a piece of media holds once it is no longer played.
 */
public interface MediaTearDownStrategy {
    void release();
}
