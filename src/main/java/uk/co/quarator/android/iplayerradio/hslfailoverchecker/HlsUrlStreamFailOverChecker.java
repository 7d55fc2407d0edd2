package uk.co.quarator.android.iplayerradio.hslfailoverchecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import uk.co.quarator.android.iplayerradio.m3u8.M3u8;
import uk.co.quarator.android.iplayerradio.m3u8.M3u8Parser;
import uk.co.quarator.android.iplayerradio.m3u8.M3u8Parser.M3u8ParserException;

/**
 * Finds the first reachable HLS stream, falling back to the master URL.
 */
public class HlsUrlStreamFailOverChecker {


    private String mMasterUrl;
    /**
     * When null, no User-Agent header is added, so each connection keeps its own default.
     */
    private String mUserAgent = null;

    /**
     * Constructor
     * @param masterUrl The URL to begin the fallback check with
     */
    public HlsUrlStreamFailOverChecker(String masterUrl) {
        mMasterUrl = masterUrl;
    }

    /**
     * Set a static User Agent. If this is not set User Agent will be set as default
     * @param userAgent the string to set as the default user agent
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Gets the first valid URL from the set master URL. This function will parse any M3U8 playlists and follow
     * the URLs in them to find a valid URL to stream. The first address that can be streamed from (200 response from server)
     * is returned. If the URL supplied is a stream this is returned as is. If none of the streams from a playlist can be
     * accessed the Master URL will be returned. If a playlist is supplied with relative URLs those will be resolved against
     * the master URL.
     *
     * @return a working HLS url
     * @throws ConnectionException thrown if there is a connection error
     * @throws ServerException thrown if there is a server error
     */
    public String getFirstValidUrl() throws ConnectionException, ServerException {

        URL url;
        try {
            url = new URL(mMasterUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Master Url String supplied is invalid", e);
        }


        // Get the master m3u8
        M3u8 masterM3u8;
        String workingUrl = null;

        try {
            // A body whose first kept line is not exactly #EXTM3U throws the parser exception.
            // That body is treated as a direct stream, and the master URL is returned unchanged.
            masterM3u8 = getM3U8(url);
        } catch (M3u8ParserException e) {
            // If the master supplied was not an M3U8 but a stream
            masterM3u8 = null;
            workingUrl = mMasterUrl;
        }

        if (masterM3u8 != null) {

            List<String> urls = null;

            if (masterM3u8.isMaster()) {   //If master M3u8 file retrieve streams
                urls = masterM3u8.getUrls();
            } else {
                // A media playlist, one with segments, can be streamed from the master URL itself.
                // The url list stays null, so no candidates are probed.
                workingUrl = mMasterUrl;
            }

            // Go through streams in playlist order
            if (urls != null && urls.size() > 0) {
                for (String urlString : urls) {

                    // Resolve Url against the master supplied url (if it is absolute it will be
                    // returned as is, if relative it will be resolved)
                    String candidateUrl;
                    try {
                        candidateUrl = getAbsoluteUrl(mMasterUrl, urlString);
                    } catch (URISyntaxException e) {
                        // if this can't be resolved this address is not a working URL
                        continue;
                    }

                    // If this URL is one that is available return the URL (escape the search)
                    if (checkUrlResponse(candidateUrl)) {
                        // The first entry that answers 200 wins, so playlist order sets the
                        // priority.
                        workingUrl = candidateUrl;
                        break;
                    }
                }
            }

            // This is reached when a master playlist has no entries or none of them answered 200.
            if (workingUrl == null) {
                workingUrl = mMasterUrl;
            }

        }

        return workingUrl;
    }

    /**
     * Failures while opening or connecting become ConnectionException. Failures while reading the
     * body become ServerException, and this includes HTTP error statuses, because getInputStream
     * throws on those. The finally block closes the stream and then disconnects on every path.
     */
    private M3u8 getM3U8(URL url) throws ConnectionException, ServerException, M3u8ParserException {
        InputStream inputStream = null;

        HttpURLConnection httpConn = null;
        try {

            try {
                httpConn = getConnection(url);
            } catch (IOException e) {
                throw new ConnectionException(e);
            }
            try {
                httpConn.connect();
            } catch (IOException e) {
                throw new ConnectionException(e);
            }

            try {
                inputStream = httpConn.getInputStream();

                if (inputStream != null) {
                    M3u8 m3u8;
                    m3u8 = M3u8Parser.parseInputStream(inputStream);
                    return m3u8;
                } else {
                    throw new ServerException();
                }
            } catch (IOException e) {
                throw new ServerException(e);
            }

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
              // Purposeful swallow
            }

            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Every request goes through here, both for the master and for each candidate, so the
     * User-Agent applies to all of them. It is protected so subclasses can supply their own
     * connection.
     */
    protected HttpURLConnection getConnection(URL url) throws IOException {
        // Set up connection with any necessary settings
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        if (mUserAgent != null) {
            httpConn.addRequestProperty("User-Agent", mUserAgent);
        }
        return httpConn;
    }

    private String getAbsoluteUrl(String baseUrlAsString, String urlAsString) throws URISyntaxException {
        URI url = new URI(urlAsString);
        URI baseUrl = new URI(baseUrlAsString);

        if (!url.isAbsolute()) {
            try {
                urlAsString = baseUrl.resolve(urlAsString).toURL().toExternalForm();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return urlAsString;
    }


    private boolean checkUrlResponse(String urlString) {
        HttpURLConnection connection = null;

        // The value -1 never equals 200. Any URL or connection failure therefore reports the
        // stream as unavailable.
        int responseCode = -1;

        try {
            URL url = new URL(urlString);

            connection = getConnection(url);
            connection.connect();

            responseCode = connection.getResponseCode();

        } catch (MalformedURLException e) {
            // There was a problem with the stream url

        } catch (IOException e) {
            // There was a problem with connecting to the stream
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return (responseCode == 200);
    }

    /**
     * These are non-static inner classes, so an instance can only be created with an enclosing
     * checker.
     */
    public class HlsUrlStreamFailOverCheckerException extends Exception {

        private static final long serialVersionUID = -567778646742040920L;

        public HlsUrlStreamFailOverCheckerException(Throwable thrown) {
            super(thrown);
        }

        public HlsUrlStreamFailOverCheckerException() {
            super();
        }
    }

    public class ConnectionException extends HlsUrlStreamFailOverCheckerException {

        private static final long serialVersionUID = 5986543643786049506L;

        public ConnectionException(Throwable thrown) {
            super(thrown);
        }

        public ConnectionException() {
            super();
        }
    }

    public class ServerException extends HlsUrlStreamFailOverCheckerException {

        private static final long serialVersionUID = 5986543643786049506L;

        public ServerException(Throwable thrown) {
            super(thrown);
        }

        public ServerException() {
            super();
        }
    }

}
