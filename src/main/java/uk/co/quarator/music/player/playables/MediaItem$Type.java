package uk.co.quarator.music.player.playables;

public enum MediaItem$Type {
    /**
     * CLIP and TRACK are returned by the shown item classes.
     */
    CLIP, TRACK, NONE
}
