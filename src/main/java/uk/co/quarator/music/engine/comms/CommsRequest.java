/*
 * Handle returned by CommsHttpClient calls, used to cancel them.
 */
package uk.co.quarator.music.engine.comms;

public interface CommsRequest {
    void cancel();
}
