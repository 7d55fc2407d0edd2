/*
 * Destination for log messages; AndroidLogger writes them to the Android log.
 */
package uk.co.quarator.mediaselector.logging;

public interface Logger {

    void log(LogMessage message);
}
