package uk.co.quarator.mediaselector.logging;

import android.util.Log;

/**
 * Writes each message to the Android log.
 */
public class AndroidLogger implements Logger {

    private static final String TAG = "MediaSelector";

    @Override
    public void log(LogMessage message) {
        Log.d(TAG, message.getMessage());
    }
}
