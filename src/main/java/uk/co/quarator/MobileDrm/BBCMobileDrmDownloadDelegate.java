package uk.co.quarator.MobileDrm;

/**
 * Downloads the file of one piece of media, pauses and deletes it.
 */
public interface BBCMobileDrmDownloadDelegate {

    /**
     * Told on the foreground thread how a download goes.
     */
    interface Listener {
        void downloadProgress(long offset, long length);

        void downloadComplete();

        void downloadError();
    }

    void download(Listener listener);

    void pause();

    void delete();

    long getFileSize();
}
