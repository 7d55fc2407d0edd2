package uk.co.quarator.mediaselector.servermodels;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson model of one media entry and its connections.
 */
public class Media {

    @Expose
    private int bitrate;
    @Expose
    private String service;
    @Expose
    private List<Connection> connection;

    /**
     * @return The bitrate
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * @return The service
     */
    public String getService() {
        return service;
    }

    /**
     * @return The connections
     */
    public List<Connection> getConnection() {
        return connection;
    }
}
