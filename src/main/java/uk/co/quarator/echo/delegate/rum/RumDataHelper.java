package uk.co.quarator.echo.delegate.rum;

/**
 * The counter name, trace and latest media state that RumDelegate attaches to its events.
 * A null value leaves its label out of the event.
 */
class RumDataHelper {
    String counterName;
    String trace;
    String mediaContentId;
    String mediaAVType;
    Boolean mediaIsOnDemand;
    String mediaRetrievalType;
    Long mediaLength;
    Integer mediaBitrate;
    String mediaCDN;
}
