package uk.co.quarator.music.ui.player.radio.interfaces;

/**
 * Registered on PacExpandedView through setSeekListener to receive seek requests.
 */
public interface OnSeekListener {

    /**
     * Seeks media to a position.
     *
     * @param position
     *            where to seek to
     */
    void onSeek(long position);
}
