package uk.co.quarator.MobileDrm;

/**
 * Deletes the files of one download.
 */
public interface FileDeleter {
    void deleteFile();
}
