/*
 * Models a clip read from JSON, with Gson's SerializedName mapping snake_case keys onto fields.
 * Most getters return the stored field. getId and getPid both return the clip_id value, and
 * getImagePid cuts the image_mobile value down to its last path segment through urlToPid.
 * getWarnings turns the raw warning element into a list by way of pulpWarningFromJson and
 * stringForKey, and builds a new ArrayList on every call.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulpClip extends PulpObjectWithId {
    @SerializedName("clip_id")
    private String clipId;

    private String title;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("playback_duration")
    private double playbackDuration;

    @SerializedName("image_mobile")
    private String imageMobile;

    @SerializedName("playback_id")
    private String playbackId;

    @SerializedName("station_id")
    private String stationId;

    private PulpAvailability availability;

    private PulpSynopses synopses;

    private List<PulpImage> images;

    /*
     * The warning field can either be a json object or a json array containing json objects,
     * so it is kept as a plain JsonElement.
     */
    private JsonElement warning;

    /**
     * Returns clip_id, not any id that the superclass may hold.
     */
    @Override
    public String getId() {
        return clipId;
    }

    public String getPid() {
        return clipId;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Returns the part after the last "/", so "a/b/c" gives "c", and a null image_mobile gives
     * null.
     */
    public String getImagePid() {
        return urlToPid(imageMobile);
    }

    public double getPlaybackDuration() {
        return playbackDuration;
    }

    public String getPlaybackId() {
        return playbackId;
    }

    public String getStationId() {
        return stationId;
    }

    public PulpAvailability getAvailability() {
        return availability;
    }

    public PulpSynopses getSynopses() {
        return synopses;
    }

    public List<PulpImage> getImages() {
        return images;
    }

    /**
     * Never returns null. A missing warning gives an empty list, a single object gives one entry,
     * and an array gives one entry for each element that is a JSON object. Other elements are
     * skipped because pulpWarningFromJson returns null for them, and a primitive warning gives an
     * empty list.
     */
    public List<PulpWarning> getWarnings() {
        List<PulpWarning> warnings = new ArrayList<>();
        if (warning == null) {
            return warnings;
        }
        if (warning.isJsonObject()) {
            PulpWarning pulpWarning = pulpWarningFromJson(warning);
            if (pulpWarning != null) {
                warnings.add(pulpWarning);
            }
        }
        else if (warning.isJsonArray()) {
            JsonArray warningArray = warning.getAsJsonArray();
            for (int i = 0; i < warningArray.size(); i++) {
                PulpWarning pulpWarning = pulpWarningFromJson(warningArray.get(i));
                if (pulpWarning != null) {
                    warnings.add(pulpWarning);
                }
            }
        }
        return warnings;
    }

    /**
     * Returns null when the element is not a JSON object. Missing or non-string keys become null
     * fields on the warning instead of causing an error.
     */
    private PulpWarning pulpWarningFromJson(JsonElement warning) {
        PulpWarning pulpWarning = null;
        if (warning.isJsonObject()) {
            JsonObject warningObject = warning.getAsJsonObject();
            String shortDescription = stringForKey(warningObject, PulpWarning.KEY_SHORT_DESCRIPTION);
            String warningCode = stringForKey(warningObject, PulpWarning.KEY_WARNING_CODE);
            // Without a "text" entry, the warning text is taken from "$"
            String warningText = stringForKey(warningObject, PulpWarning.KEY_TEXT);
            // When both "text" and "$" are absent or not strings, the text stays null.
            if (warningText == null) {
                warningText = stringForKey(warningObject, "$");
            }
            pulpWarning = new PulpWarning(shortDescription, warningCode, warningText);
        }
        return pulpWarning;
    }

    /**
     * Returns the value only when the key exists and holds a JSON string. A number, boolean, JSON
     * null, object or array under the key gives null.
     */
    private String stringForKey(JsonObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            JsonElement element = jsonObject.get(key);
            if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isString()) {
                    return primitive.getAsString();
                }
            }
        }
        return null;
    }
}
