/*
 * Adapts the AddRemoveListener interface to a PlaylistsController for playlists identified by pid.
 * Adding, removing and the status and in-progress queries pass straight through to the controller.
 * Sharing builds a message from the remote config, opens the share flow, then logs an analytics
 * event.
 */
package uk.co.quarator.music.ui.playlists;

import android.content.Context;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.utils.ShareUtils;

public class PlaylistsAddRemoveListener implements AddRemoveListener {

    private final Context context;
    private final PlaylistsController playlistsController;
    private final ConfigManager configManager;

    public PlaylistsAddRemoveListener(Context context, PlaylistsController playlistsController, ConfigManager configManager) {
        this.context = context;
        this.playlistsController = playlistsController;
        this.configManager = configManager;
    }

    @Override
    public void add(String pid) {
        playlistsController.addToFavorites(pid);
    }

    @Override
    public boolean isAdded(String pid) {
        // Reports whether an add is in progress on the controller, not whether the playlist is
        // already a favourite; status() gives that.
        return playlistsController.isAddingToFavorites(pid);
    }

    @Override
    public boolean isRemoving(String pid) {
        return playlistsController.isRemovingFavorites(pid);
    }

    @Override
    public FavoriteStatus status(String pid) {
        return playlistsController.isFavorite(pid);
    }

    @Override
    public void remove(String pid) {
        playlistsController.removeFromFavorites(pid);
    }

    @Override
    public void share(String title, String id) {
        // The share message is built from the title, id and the current remote config.
        ShareUtils.share(context, ShareUtils.playlistShareMessage(title, id, configManager.getRemoteConfig()));
        HashMap<String,String> params = new HashMap<>();
        params.put("playlist_id", id);
        // Logged after the share flow is started, as a "share" click action carrying the playlist
        // id.
        Engine.getInstance().getAnalyticsManager().clickActionEvent("share", params);
    }
}
