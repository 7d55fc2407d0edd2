package uk.co.quarator.MobileDrm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import uk.co.quarator.MobileDrm.download.Downloader;
import uk.co.quarator.MobileDrm.download.HttpSourceFactory;
import uk.co.quarator.MobileDrm.download.UniqueFileDestinationFactory;

/**
 * Downloads a remote file over HTTP into its in-progress file, which takes the local name once it is whole.
 * download() runs the transfer as a future on the calling thread until it ends; cancelDownload() cancels that
 * future, and a later download() waits until the cancelled run has left its transfer, then goes on from the bytes
 * already in the in-progress file. A cancelled run's end reaches the listeners registered when it was cancelled.
 */
public class FutureDrivenDownloader implements Downloader {
    private final HttpSourceFactory sourceFactory;
    private final UniqueFileDestinationFactory destinationFactory;
    private final URI remoteUri;
    private final URI localUri;
    private final URI inProgressUri;
    /**
     * A copy-on-write list, so listeners can be added or removed while the download thread is
     * iterating over them in callbacks.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * The task of the latest run. It is read and written under this object's lock.
     */
    private Future<Void> future;
    /**
     * A copy of the listeners taken at cancel time; the cancelled run reads it once its task has
     * ended.
     */
    private List<Listener> cancelledListeners;
    /**
     * Set when a run's task is created and cleared in that run's finally block, both under the
     * lock. download() waits on it.
     */
    private boolean running;

    public FutureDrivenDownloader(HttpSourceFactory sourceFactory, UniqueFileDestinationFactory destinationFactory,
                                  URI remoteUri, URI localUri, URI inProgressUri) {
        this.sourceFactory = sourceFactory;
        this.destinationFactory = destinationFactory;
        this.remoteUri = remoteUri;
        this.localUri = localUri;
        this.inProgressUri = inProgressUri;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean downloadIsComplete() {
        return new File(localUri).exists();
    }

    /**
     * Listeners hear how the download ends; while one runs, another call returns at once.
     */
    @Override
    public void download() {
        FutureTask<Void> task;
        synchronized (this) {
            // running being true means future is set. A live run makes this call return. A
            // cancelled run is waited out until its finally block calls notifyAll.
            while (running) {
                if (!future.isCancelled()) {
                    return;
                }
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns without starting a download.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            task = new FutureTask<Void>(new Callable<Void>() {
                @Override
                public Void call() throws IOException {
                    transfer();
                    return null;
                }
            });
            future = task;
            running = true;
        }
        // The task runs on the calling thread, so this call blocks until the transfer ends or is
        // cancelled.
        task.run();
        try {
            // By now the task has finished, so get does not block. It only rethrows how the task
            // ended.
            task.get();
            for (Listener listener : listeners) {
                listener.downloadComplete();
            }
        } catch (CancellationException e) {
            // cancel(true) interrupted this thread; clear that before it runs other work
            Thread.interrupted();
            for (Listener listener : cancelledListeners) {
                listener.downloadCancelled();
            }
        } catch (ExecutionException | InterruptedException e) {
            for (Listener listener : listeners) {
                listener.downloadError();
            }
        } finally {
            // running is cleared, and waiting callers are woken, only after the listeners have
            // been told how the run ended.
            synchronized (this) {
                running = false;
                notifyAll();
            }
        }
    }

    private void transfer() throws IOException {
        File inProgressFile = new File(inProgressUri);
        // The download resumes from the bytes already saved. With 1000 bytes in the in-progress
        // file, the source is opened at offset 1000.
        long offset = inProgressFile.length();
        HttpURLConnection connection = sourceFactory.open(remoteUri, offset);
        try {
            // Only a 206 response means the server honoured the range. Any other response restarts
            // from zero and overwrites the in-progress file.
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            int contentLength = connection.getContentLength();
            // Length is the whole file size: offset 1000 plus a content length of 500 gives 1500.
            // An unknown content length is reported to listeners as -1.
            long length = contentLength < 0 ? -1 : offset + contentLength;
            InputStream in = connection.getInputStream();
            OutputStream out = destinationFactory.open(inProgressUri, append);
            try {
                for (Listener listener : listeners) {
                    listener.downloadStarted();
                }
                byte[] buffer = new byte[8192];
                int count;
                // cancel(true) interrupts this thread, because the task runs here. The loop then
                // stops between reads, and the bytes already written stay in the in-progress file
                // for the next run.
                while (!Thread.currentThread().isInterrupted() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    offset += count;
                    for (Listener listener : listeners) {
                        listener.downloadProgress(offset, length);
                    }
                }
            } finally {
                // The streams are closed in finally, so a read or write error still releases the
                // file before the connection is dropped.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // An interrupted run skips the rename, which keeps the partial file for a resumed run. A
        // failed rename throws, and that reaches listeners as downloadError.
        if (!Thread.currentThread().isInterrupted() && !inProgressFile.renameTo(new File(localUri))) {
            throw new IOException("Cannot move " + inProgressFile + " to " + localUri);
        }
    }

    @Override
    public synchronized void cancelDownload() {
        // A finished future, or none at all, makes this do nothing. The copy is taken before
        // cancelling so the cancelled run reports to the listeners present at this moment.
        if (future != null && !future.isDone()) {
            cancelledListeners = new ArrayList<Listener>(listeners);
            future.cancel(true);
        }
    }
}
