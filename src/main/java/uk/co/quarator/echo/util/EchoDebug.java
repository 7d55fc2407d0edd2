/*
 * Holds a process-wide debug switch. When it is on, reportError and reportArgumentError throw
 * unchecked exceptions whose message starts with "ECHO: "; when it is off they do nothing.
 */
package uk.co.quarator.echo.util;

public final class EchoDebug {

    private static final String ECHO_TAG = "ECHO";

    /**
     * Public and mutable, so other classes read it directly, as the delegate factory does.
     */
    public static boolean DEBUG_ENABLED = false;

    private EchoDebug() {
    }

    public static void enable() {
        DEBUG_ENABLED = true;
    }

    public static void disable() {
        DEBUG_ENABLED = false;
    }

    public static void reportError(final String errorMessage) {
        if (DEBUG_ENABLED) throw new RuntimeException(ECHO_TAG + ": " + errorMessage);
    }

    public static void reportArgumentError(final String errorMessage) {
        if (DEBUG_ENABLED) throw new IllegalArgumentException(ECHO_TAG + ": " + errorMessage);
    }
}
