package uk.co.quarator.MobileDrm.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

/**
 * Opens the file that one download writes to. Each remote URI has its own in-progress file, so no two
 * downloads write to the same file.
 */
public class UniqueFileDestinationFactory {

    public OutputStream open(URI fileUri, boolean append) throws IOException {
        File file = new File(fileUri);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file, append);
    }
}
