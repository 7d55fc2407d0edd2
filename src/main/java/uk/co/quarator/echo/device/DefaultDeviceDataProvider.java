/*
 * Supplies device facts from an Android Context: a hashed device id, screen orientation, whether
 * touch exploration is on, whether Wi-Fi or mobile data is connected, the default display's pixel
 * size, and debug logging. Each getter queries resources or system services again on every call,
 * and the only shared state is the context given at construction. The hashing sits in a protected
 * method that takes the raw id, so it can be run without reading Settings.
 */
package uk.co.quarator.echo.device;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import uk.co.quarator.echo.enumerations.Orientation;

public class DefaultDeviceDataProvider implements EchoDeviceDataProvider {
    /**
     * Every getter dereferences this, so it must be non-null before any of them is called.
     */
    private Context context;

    public DefaultDeviceDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        // The result is 40 hex characters, "unknown" when the secure id is null, or "unableToHash"
        // when SHA-1 is unavailable.
        return prepareDeviceId(getAndroidId());
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each of the 20 SHA-1 digest bytes becomes two lowercase hex digits, giving 40 characters;
     * for example, byte 0x0a formats as "0a" and byte -1 as "ff", because Formatter treats a
     * negative Byte as unsigned.
     */
    protected String prepareDeviceId(String androidId) {
        String deviceId = "unknown";

        try {
            if (androidId != null) {
                // getBytes() uses the platform default charset, so the same id must be encoded the
                // same way for the hash to stay stable.
                byte[] rawDeviceId = MessageDigest.getInstance("SHA-1").digest(androidId.getBytes());
                Formatter formatter = new Formatter();

                try {
                    byte[] digestBytes = rawDeviceId;
                    int length = rawDeviceId.length;

                    for (int i = 0; i < length; ++i) {
                        byte b = digestBytes[i];
                        formatter.format("%02x", b);
                    }

                    deviceId = formatter.toString();
                } finally {
                    // Closed in finally so the formatter is released even if formatting throws.
                    formatter.close();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            deviceId = "unableToHash";
        }

        return deviceId;
    }

    @Override
    public Orientation getOrientation() {
        Configuration config = context.getResources().getConfiguration();
        Orientation orientation;

        // Any other value, such as undefined or square, maps to UNKNOWN rather than failing.
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = Orientation.LANDSCAPE;
                break;
            default:
                orientation = Orientation.UNKNOWN;
                break;
        }

        return orientation;
    }

    @Override
    public boolean isScreenReaderEnabled() {
        boolean enabled = false;
        // Touch exploration stands in for a screen reader; on releases before ICE_CREAM_SANDWICH
        // the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AccessibilityManager accessManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            enabled = accessManager.isTouchExplorationEnabled();
        }

        return enabled;
    }

    @Override
    public boolean isNetworkOnline() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, and mobile is queried only when Wi-Fi is absent or disconnected;
        // any other network type counts as offline.
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            result = true;
        } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width;
        // From HONEYCOMB_MR2, getSize fills a Point; earlier releases fall back to getWidth, and
        // both give pixels of the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        return width;
    }

    @Override
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int height;
        // Same version split as getScreenWidth, taking the y coordinate instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }

        return height;
    }

    @Override
    public void debugLog(String tag, String data) {
        Log.d(tag, data);
    }
}
