package uk.co.quarator.echo.device;

import uk.co.quarator.echo.enumerations.Orientation;

/**
 * Device details the delegates and the RUM outbox read.
 */
public interface EchoDeviceDataProvider {
    String getDeviceId();

    Orientation getOrientation();

    boolean isScreenReaderEnabled();

    boolean isNetworkOnline();

    int getScreenWidth();

    int getScreenHeight();

    void debugLog(String tag, String data);
}
