package uk.co.quarator.echo.enumerations;

/**
 * The schedule mode a Media may carry. No caller sets one yet, so it has no values.
 */
public enum MediaScheduleMode {
}
