/*
 * Runs one Downloader on behalf of a single Listener, passing its events on through the Threader.
 * If the file is already complete, completion is reported at once. Otherwise a background task
 * registers a bridge listener and then starts the download. Every notification to the caller goes
 * through threader.inForeground. pause and delete both cancel the download, and delete then
 * removes the file in the background.
 */
package uk.co.quarator.MobileDrm;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import uk.co.quarator.MobileDrm.download.Downloader;

public class StubMobileDrmDownloadDelegate implements BBCMobileDrmDownloadDelegate {

    final Downloader fileDownloader;
    final FileDeleter fileDeleter;
    private final URI localUri;
    private final Threader threader;

    public StubMobileDrmDownloadDelegate(Downloader fileDownloader, FileDeleter fileDeleter, URI localUri, Threader threader) {
        this.fileDownloader = fileDownloader;
        this.fileDeleter = fileDeleter;
        this.localUri = localUri;
        this.threader = threader;
    }

    @Override
    public void download(final Listener listener) {
        // No background work is started in this case; only downloadComplete is posted.
        if (fileDownloader.downloadIsComplete()) {
            notifyDownloadComplete(listener);

        } else {
            threader.inBackground(new Runnable() {
                @Override
                public void run() {

                    Downloader.Listener bridge = null;
                    try {
                        // The listener is registered before download() so no event is lost. It
                        // removes itself after complete, cancel or error, which stops a later download()
                        // call from notifying the same Listener twice.
                        fileDownloader.addListener(bridge = new Downloader.Listener() {
                            public void downloadStarted() {
                            }

                            public void downloadProgress(long offset, long length) {
                                notifyDownloadProgress(offset, length, listener);
                            }

                            // The bridge removes itself after a complete or error event, so a
                            // later download() call cannot notify the same Listener twice.
                            public void downloadComplete() {
                                notifyDownloadComplete(listener);
                                fileDownloader.removeListener(this);
                            }

                            // A cancellation, for example from pause(), removes the bridge but
                            // sends nothing to the Listener.
                            @Override
                            public void downloadCancelled() {
                                fileDownloader.removeListener(this);
                            }

                            public void downloadError() {
                                notifydownloadError(listener);
                                fileDownloader.removeListener(this);
                            }
                        });

                        fileDownloader.download();
                    } catch (IOException e) {
                        // Removes the bridge before reporting the error, so later downloader
                        // events do not reach this Listener.
                        fileDownloader.removeListener(bridge);
                        notifydownloadError(listener);
                    }

                }
            });

        }
    }


    /**
     * Each notify method posts one callback through threader.inForeground and passes the values it
     * was given unchanged.
     */
    final void notifydownloadError(final Listener listener) {

        threader.inForeground(new Runnable() {
            @Override
            public void run() {
                listener.downloadError();
            }
        });
    }

    final void notifyDownloadProgress(final long offset, final long length, final Listener listener) {
        threader.inForeground(new Runnable() {
            @Override
            public void run() {
                listener.downloadProgress(offset, length);
            }
        });
    }

    @Override
    public void pause() {
        fileDownloader.cancelDownload();
    }

    @Override
    public void delete() {
        // Cancelling first stops the download before fileDeleter runs in the background.
        fileDownloader.cancelDownload();
        threader.inBackground(new Runnable() {
            public void run() {
                fileDeleter.deleteFile();
            }
        });
    }

    @Override
    public long getFileSize() {
        // Only works for an absolute file: URI, because java.io.File's URI constructor rejects any
        // other kind; File.length() returns 0 when the file is absent.
        return new File(localUri).length();
    }

    final void notifyDownloadComplete(final Listener listener) {
        threader.inForeground(new Runnable() {
            @Override
            public void run() {
                listener.downloadComplete();
            }
        });
    }
}
