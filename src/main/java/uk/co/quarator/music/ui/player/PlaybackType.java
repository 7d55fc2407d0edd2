/*
 * Kinds of playback content: snippet, clip or playlist.
 */
package uk.co.quarator.music.ui.player;

public enum PlaybackType
{
    SNIPPET,
    CLIP,
    PLAYLIST
}
