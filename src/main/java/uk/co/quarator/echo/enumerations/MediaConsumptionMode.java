package uk.co.quarator.echo.enumerations;

/**
 * How a media item is consumed: streamed live, streamed on demand or played from a download.
 */
public enum MediaConsumptionMode {
    LIVE, ON_DEMAND, DOWNLOAD
}
