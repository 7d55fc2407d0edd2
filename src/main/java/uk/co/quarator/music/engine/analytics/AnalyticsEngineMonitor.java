/*
 * Turns favourite additions and removals on clips, tracks and playlists into analytics user-action
 * events. Three listener objects, one per controller kind, are built with the monitor and handed
 * out by the getters. Each callback builds a one-entry label map holding the item id. It then
 * forwards that map to the AnalyticsManager given to the constructor, with the action "add" or
 * "remove" and the category "favourites".
 */
package uk.co.quarator.music.engine.analytics;

import java.util.HashMap;

import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;

/**
 * AnalyticsEngineMonitor listens for favourite changes and triggers the AnalyticsManager to send
 * those user actions to the Analytics server
 */
public class AnalyticsEngineMonitor {

    /**
     * Built once per monitor, so the getter returns the same instance every time and a caller can
     * add and later remove the same listener. It reads the analytics field only when a callback
     * fires, which is after the constructor has assigned it, even though field initializers like
     * this one run first.
     */
    private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener (){
        @Override
        public void userFavoriteAdded(String clipId) {
            // A new map is made per call, so no labels are shared between events. The key is
            // clip_id here, record_id for tracks and playlist_id for playlists, and that key is
            // the only thing that tells the three sources apart, since action and category are the
            // same.
            HashMap<String, String> labels = new HashMap<>();
            labels.put("clip_id", clipId);
            analytics.userActionEvent("add", "favourites", labels);
        }

        @Override
        public void userFavoriteRemoved(String clipId) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("clip_id", clipId);
            analytics.userActionEvent("remove", "favourites", labels);
        }
    };

    private TracksControllerListener tracksControllerListener = new DefaultTracksControllerListener (){
        @Override
        public void userFavoriteAdded(String recordId) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("record_id", recordId);
            analytics.userActionEvent("add", "favourites", labels);
        }

        @Override
        public void userFavoriteRemoved(String recordId) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("record_id", recordId);
            analytics.userActionEvent("remove", "favourites", labels);
        }
    };

    private PlaylistsControllerListener playlistsControllerListener = new DefaultPlaylistsControllerListener (){
        @Override
        public void userFavoriteAdded(String playlistId) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("playlist_id", playlistId);
            analytics.userActionEvent("add", "favourites", labels);
        }

        @Override
        public void userFavoriteRemoved(String playlistId) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("playlist_id", playlistId);
            analytics.userActionEvent("remove", "favourites", labels);
        }
    };

    /**
     * Assigned once in the constructor and read by all six callbacks.
     */
    final AnalyticsManager analytics;
    public AnalyticsEngineMonitor(AnalyticsManager analytics){
        this.analytics = analytics;
    }

    public ClipsControllerListener getClipsControllerListener() {
        return clipsControllerListener;
    }

    public TracksControllerListener getTracksControllerListener() {
        return tracksControllerListener;
    }

    public PlaylistsControllerListener getPlaylistsControllerListener() {
        return playlistsControllerListener;
    }
}
