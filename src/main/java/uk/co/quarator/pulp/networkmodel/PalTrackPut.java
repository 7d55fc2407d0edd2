package uk.co.quarator.pulp.networkmodel;

import com.google.gson.annotations.SerializedName;

import uk.co.quarator.pulp.model.PulpObject;

/**
 * Represents the body of a PAL track request.
 * The request body contains:
 * -- a track type, always "track"
 * -- the ID of the track
 */
@SuppressWarnings("unused")
public class PalTrackPut extends PulpObject {
    @SerializedName("track_type")
    private final String trackType;

    @SerializedName("track_id")
    private final String trackId;

    /**
     * Create the body of a request for a track.
     *
     * @param trackId - the id of the track.
     */
    public PalTrackPut(String trackId) {
        // Fixed value. Every body carries track_type "track", whatever id is passed in.
        this.trackType = "track";
        this.trackId = trackId;
    }
}
