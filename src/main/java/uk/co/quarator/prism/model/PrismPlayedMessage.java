/*
 * Holds one played-item record that Gson deserialises from the inner message of each
 * PrismGetMessage envelope. PlayedMessagesParser reads the envelope list, then copies the
 * envelope's sid, source and message_type onto this object through its only three setters before
 * collecting it. Nested objects such as the programme and the contributions are bound by Gson in
 * the same pass.
 */
package uk.co.quarator.prism.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class PrismPlayedMessage extends PrismObject {

    /**
     * Primitive fields stay 0 or false when the JSON omits their key, so a missing duration reads
     * as zero rather than null.
     */
    private long duration;

    private String title;
    private String artist;
    private String label;

    @SerializedName("musicbrainz_artist")
    private PrismContribution musicbrainzArtist;

    /**
     * The parser overwrites these three from the envelope, so whatever the inner JSON held under
     * these keys is replaced, by null if the envelope lacks it.
     */
    private String source;
    private String type;
    private String sid;

    /**
     * The JSON keys are start and end; how their text becomes a Date depends on the Gson instance
     * handed to the parser.
     */
    @SerializedName("start")
    private Date startTime;
    @SerializedName("end")
    private Date endTime;

    @SerializedName("item_key")
    private String itemKey;
    @SerializedName("segment_pid")
    private String segmentPid;
    @SerializedName("segment_event_pid")
    private String segmentEventPid;
    @SerializedName("record_id")
    private String recordId;
    @SerializedName("record_image_pid")
    private String recordImagePid;

    private PrismService service;
    private PrismProgramme programme;

    @SerializedName("programme_offset")
    private long programmeOffset;
    @SerializedName("has_snippet")
    private boolean hasSnippet;

    private List<PrismContribution> contributions;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getDuration() {
        return duration;
    }

    public boolean hasSnippet() {
        return hasSnippet;
    }

    public long getProgrammeOffset() {
        return programmeOffset;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getSegmentPid() {
        return segmentPid;
    }

    public String getSegmentEventPid() {
        return segmentEventPid;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLabel() {
        return label;
    }

    public List<PrismContribution> getContributions() {
        return contributions;
    }

    public PrismContribution getMusicbrainzArtist() {
        return musicbrainzArtist;
    }

    public PrismService getService() {
        return service;
    }

    public PrismProgramme getProgramme() {
        return programme;
    }

    public String getRecordImagePid() {
        return recordImagePid;
    }
}
