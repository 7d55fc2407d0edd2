/*
 * Models one item of media for reporting: its audio or video type, how it is consumed (live,
 * on-demand or download), five typed identifiers and optional length, bitrate, codec, CDN and
 * schedule mode. Most setters filter their input and keep the previous value when given null,
 * blank or non-positive data. The type and consumption-mode setters instead store null and report
 * an error through EchoDebug. Identifier setters hand validation to the MediaId held for each
 * kind. The consumption mode drives the derived answers: it gates setLength and decides the
 * retrieval type and the isLive, isOnDemand and isDownload checks.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaIdType;
import uk.co.quarator.echo.enumerations.MediaRetrievalType;
import uk.co.quarator.echo.enumerations.MediaScheduleMode;
import uk.co.quarator.echo.util.EchoDebug;

public class Media {
    /**
     * Zero is both the starting length and the exclusive lower bound that isValidLength applies to
     * new lengths.
     */
    protected static final long DEFAULT_MEDIA_LENGTH = 0;

    private MediaConsumptionMode consumptionMode;
    private MediaAvType avType;

    /**
     * Each identifier object is built up front with its kind, so the id getters never meet a null
     * MediaId; only its value is null until set.
     */
    private MediaId versionId = new MediaId( MediaIdType.VERSION );
    private MediaId episodeId = new MediaId( MediaIdType.EPISODE  );
    private MediaId clipId    = new MediaId( MediaIdType.CLIP );
    private MediaId serviceId = new MediaId( MediaIdType.SERVICE );
    private MediaId vpId      = new MediaId(MediaIdType.VPID);
    private MediaScheduleMode scheduleMode = null;
    private long   length;
    private int    bitrate  = 0;
    private String codec    = null;
    private String cdn      = null;

    /**
     * Going through the setters means a null type or mode is reported, but the object is still
     * built with that null stored.
     */
    public Media( MediaAvType type, MediaConsumptionMode consumptionMode ) {
        this.setAvType(type);
        this.setConsumptionMode(consumptionMode);

        this.length = DEFAULT_MEDIA_LENGTH;
    }

    public boolean isValidAvType() {
        return avType != null;
    }

    public boolean isValidConsumptionMode() {
        return consumptionMode != null;
    }

    /**
     * Takes a boxed Long so null can be rejected: null, 0 and -5 all fail, while 120 passes.
     */
    private boolean isValidLength( Long mediaLength ) {
        return (mediaLength != null) && (mediaLength > DEFAULT_MEDIA_LENGTH);
    }

    public void setAvType(MediaAvType type) {
        avType = type;
        if(avType == null) {
            EchoDebug.reportError("MediaAv Type must be a valid MediaAvType you are attempting to set " + type);
        }
    }

    public void setConsumptionMode(MediaConsumptionMode consumption) {
        consumptionMode = consumption;

        if(consumptionMode == null) {
            EchoDebug.reportError("Consumption mode must be a valid MediaConsumptionMode type you are attempting to set " + consumption);
        }
    }

    // Live media has no length, so it is left unchanged
    public void setLength( Long newLength ) {
        // Any mode other than LIVE passes, including a null mode. For example, ON_DEMAND with 300
        // stores 300, and a later call with 0 leaves it at 300.
        if( consumptionMode != MediaConsumptionMode.LIVE ) {
            if( isValidLength( newLength ) ) {
                // Unboxing cannot fail here because isValidLength has already excluded null.
                this.length = newLength;
            }
        }
    }

    public Media getClone() {
        // Rebuilding through the constructor reports a null type or mode again for the clone.
        Media clone = new Media(avType, consumptionMode);

        // The MediaId objects are assigned by reference, so the clone and the original share them
        // and a later setVersionId on either changes both.
        clone.versionId = versionId;
        clone.serviceId = serviceId;
        clone.episodeId = episodeId;
        clone.clipId = clipId;
        clone.vpId = vpId;
        clone.length = length;

        clone.bitrate = bitrate;
        clone.codec = codec;
        clone.cdn = cdn;
        clone.scheduleMode = scheduleMode;

        return clone;
    }

    public MediaRetrievalType getRetrievalType() {
        if( !isValidConsumptionMode() ) {
            return null;
        }

        // Every valid mode except DOWNLOAD, LIVE included, maps to STREAM.
        return (isDownload()) ? MediaRetrievalType.DOWNLOAD : MediaRetrievalType.STREAM;
    }

    public void setCodec( String codec ) {
        if( codec == null ) {
            return;
        }

        // The parameter shadows the field, so trimming touches only the argument: "  aac " is
        // stored as "aac", while "   " leaves the earlier codec in place.
        codec = codec.trim();

        if( codec.length() != 0 ) {
            this.codec = codec;
        }
    }

    public void setCDN( String cdn ) {
        if( cdn == null ) {
            return;
        }

        cdn = cdn.trim();

        if( cdn.length() != 0 ) {
            this.cdn = cdn;
        }
    }
    public void setScheduleMode(MediaScheduleMode scheduleMode) {
        this.scheduleMode = scheduleMode;
    }
    public MediaScheduleMode getScheduleMode() { return scheduleMode; }

    public void setBitrate( int bitrate ) {
        // Zero or negative values are ignored, so bitrate stays 0 until a positive value arrives.
        if( bitrate > 0 ) {
            this.bitrate = bitrate;
        }
    }

    public void setVersionId( String versionId ) {
        // MediaId stores the value even when it is null or fails validation, and only records that
        // it is invalid.
        this.versionId.setValue(versionId);
    }

    public void setEpisodeId( String episodeId ) {
        this.episodeId.setValue(episodeId);
    }

    public void setClipId( String clipId ) {
        this.clipId.setValue(clipId);
    }

    public void setServiceId( String serviceId ) {
        this.serviceId.setValue(serviceId);
    }

    public void setVpId(String vpId) { this.vpId.setValue(vpId); }

    public String getVersionId() { return versionId.getValue(); }

    public String getEpisodeId() { return episodeId.getValue(); }

    public String getClipId() { return clipId.getValue(); }

    public String getServiceId() { return serviceId.getValue(); }

    public String getVpId() { return vpId.getValue(); }

    /**
     * Returns the live object, not a copy, so changes through it show in this Media and in any
     * clone sharing it.
     */
    public MediaId getVersionIdObject() { return versionId; }

    public MediaId getServiceIdObject() { return serviceId; }

    public MediaId getClipIdObject() { return clipId; }

    public MediaId getEpisodeIdObject() { return episodeId; }

    public MediaId getVpIdObject() { return vpId; }

    public MediaAvType getAvType() {
        return avType;
    }

    public MediaConsumptionMode getConsumptionMode() {
        return consumptionMode;
    }

    public long getLength() {
        return length;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public String getCDN() {
        return cdn;
    }

    /**
     * With a null consumption mode, this check and the two below all return false.
     */
    public boolean isOnDemand() {
        return (consumptionMode == MediaConsumptionMode.ON_DEMAND);
    }

    public boolean isDownload() {
        return (consumptionMode == MediaConsumptionMode.DOWNLOAD);
    }

    public boolean isLive() {
        return (consumptionMode == MediaConsumptionMode.LIVE);
    }
}
