/*
 * Maps the UI's add/remove interface onto the tracks controller. Add, remove and the three state
 * queries pass straight through to it. Share builds a message from the title, pid and remote
 * config, opens the share flow and then logs an analytics event. Beyond its three collaborators it
 * keeps no state of its own.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.utils.ShareUtils;

public class TracksAddRemoveListener implements AddRemoveListener {

    private final TracksController tracksController;
    private final ConfigManager configManager;
    /**
     * Used only by share, to start the share flow.
     */
    private final Context context;

    public TracksAddRemoveListener(Context context, TracksController tracksController, ConfigManager configManager) {
        this.context = context;
        this.tracksController= tracksController;
        this.configManager = configManager;
    }

    @Override
    public void add(String pid) {
        tracksController.addToFavorites(pid);
    }

    @Override
    public boolean isAdded(String metadataString) {
        return tracksController.isAddingToFavorites(metadataString);
    }

    @Override
    public boolean isRemoving(String metadataString) {
        return tracksController.isRemovingFavorites(metadataString);
    }

    @Override
    public FavoriteStatus status(String metadataString) {
        return tracksController.isFavorite(metadataString);
    }

    @Override
    public void remove(String pid) {
        tracksController.removeFromFavorites(pid);
    }

    @Override
    public void share(String title, String pid) {
        // The share text is built on every call from the current remote config, so config changes
        // apply to the next share without recreating this listener.
        ShareUtils.share(context, ShareUtils.tracksShareMessage(title, pid, configManager.getRemoteConfig()));
        // The analytics event is sent only after the share flow has been started, through the
        // engine singleton, with the track's pid under the key record_id.
        HashMap<String, String> keys = new HashMap<>();
        keys.put("record_id", pid);
        Engine.getInstance().getAnalyticsManager().clickActionEvent("share", keys);
    }
}
