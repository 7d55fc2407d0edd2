/*
 * Adds writing, deleting and resetting of saved positions, keyed by media id, to the lookup.
 */
package uk.co.quarator.music.player.radio;

public interface MediaPlaybackPositionStore extends MediaPlaybackPositionLookup {
    public void writePositionEntryForMedia(String mediaId, long position, long duration);

    public void deletePositionEntryForMedia(String mediaId);

    public void resetPositionEntryForMedia(String mediaId);
}
