package uk.co.quarator.MobileDrm;

import java.io.File;
import java.net.URI;

/**
 * Deletes a downloaded file and its in-progress file from disk; a file that does not exist is skipped.
 */
public class FileOnDiskDeleter implements FileDeleter {
    private final URI localUri;
    private final URI inProgressUri;

    public FileOnDiskDeleter(URI localUri, URI inProgressUri) {
        this.localUri = localUri;
        this.inProgressUri = inProgressUri;
    }

    @Override
    public void deleteFile() {
        new File(localUri).delete();
        new File(inProgressUri).delete();
    }
}
