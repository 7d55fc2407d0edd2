package uk.co.quarator.echo.enumerations;

/**
 * The kinds of identifier a Media holds.
 */
public enum MediaIdType {
    VERSION, EPISODE, CLIP, SERVICE, VPID
}
