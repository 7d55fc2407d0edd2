/*
 * Share URL templates for playlists, tracks and clips; RemoteConfig replaces each "{id}" in them
 * with the item id.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigShare {
    private String trackUrl;
    private String playlistUrl;
    private String clipUrl;

    public String getPlaylistUrl() {
        return playlistUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getClipUrl() {
        return clipUrl;
    }
}
