/*
 * Per-id favorite state; FAVORITED and both FAILED_ states are replaced after a delay.
 */
package uk.co.quarator.music.engine;

public enum FavoriteStatus {
    UNKNOWN,
    FAVORITE,
    FAVORITED,
    NOT_FAVORITE,
    NOT_FAVORITED,
    FAILED_ADDING,
    FAILED_REMOVING
}
