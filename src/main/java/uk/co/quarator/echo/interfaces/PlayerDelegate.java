package uk.co.quarator.echo.interfaces;

/**
 * The player that delegates may be handed. No delegate reads from it yet.
 */
public interface PlayerDelegate {
}
