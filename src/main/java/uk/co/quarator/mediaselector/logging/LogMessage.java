/*
 * Wraps the text of one log line for a Logger.
 */
package uk.co.quarator.mediaselector.logging;

public class LogMessage {

    private final String mMessage;

    public LogMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
