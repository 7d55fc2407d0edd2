/*
 * Lifecycle of one request; FavoriteControllerBaseImp stores only IN_PROGRESS, as a marker.
 */
package uk.co.quarator.music.engine;

public enum RequestStatus {
    IDLE,
    IN_PROGRESS,
    FAILED,
    NO_CONNECTION,
    COMPLETE
}
