/*
 * Routes logging through android.util.Log behind one static switch, so every level can be silenced
 * at once; each method forwards its tag, message and optional throwable unchanged when enabled and
 * does nothing otherwise.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

/**
 * For logging
 */
public class Log {

    /**
     * Starts true, so messages are logged until setEnabled(false) is called; the switch is shared
     * by every caller of this class.
     */
    private static boolean ENABLED = true;

    public static void setEnabled(boolean debugLogsEnabled) {
        ENABLED = debugLogsEnabled;
    }

    /**
     * The method pairs differ only in level; the Throwable overloads also pass the exception so
     * its stack trace is logged.
     */
    public static void e(String tag, String msg) {
        if (ENABLED) {

            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (ENABLED) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            android.util.Log.w(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLED) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            android.util.Log.i(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (ENABLED) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            android.util.Log.d(tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (ENABLED) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (ENABLED) {
            android.util.Log.v(tag, msg, tr);
        }
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

}
