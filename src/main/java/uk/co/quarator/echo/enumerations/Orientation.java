package uk.co.quarator.echo.enumerations;

/**
 * The screen orientation reported by the device data provider.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE, UNKNOWN
}
