package uk.co.quarator.pulp.networkmodel;

import com.google.gson.annotations.SerializedName;

import uk.co.quarator.pulp.model.PulpObject;

/**
 * Represents the body of a PAL clip request.
 * The request body contains:
 * -- the ID of the clip.
 */
@SuppressWarnings("unused")
public class PalClipPut extends PulpObject {
    /**
     * Gson writes this field under the "clip_id" key, so renaming the Java field does not change
     * the request body.
     */
    @SerializedName("clip_id")
    private final String clipId;

    /**
     * Create the body of a request for a clip.
     *
     * @param clipId - the id of the clip.
     */
    public PalClipPut(String clipId) {
        this.clipId = clipId;
    }
}
