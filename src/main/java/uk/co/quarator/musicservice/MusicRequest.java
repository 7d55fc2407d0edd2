package uk.co.quarator.musicservice;

/**
 * Android-agnostic HTTP request abstraction
 */
public interface MusicRequest {
    /**
     * Cancels the request this handle was returned for.
     */
    void cancel();
}
