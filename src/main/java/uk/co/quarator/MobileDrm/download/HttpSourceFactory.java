package uk.co.quarator.MobileDrm.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Opens the remote file of a download over HTTP.
 */
public class HttpSourceFactory {

    /**
     * Asks for the bytes from offset on when offset is above 0; the server answers 206 when it sends only those.
     */
    public HttpURLConnection open(URI remoteUri, long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) remoteUri.toURL().openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return connection;
    }
}
