/*
 * Adapts the UI's AddRemoveListener interface onto ClipsController, so list cells can change clip
 * favorites and share clips. Add, remove and status pass the id straight to the controller.
 * isAdded reports whether an add is still in progress for the id, not whether the clip is already
 * a favorite. share builds a message from the title, URL and remote config, opens the share flow
 * with the stored context, then logs a share click event.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.utils.ShareUtils;

public class ClipsAddRemoveListener implements AddRemoveListener {

    private final Context context;
    private final ClipsController clipsController;
    private final ConfigManager configManager;

    public ClipsAddRemoveListener(Context context, ClipsController clipsController, ConfigManager configManager) {
        this.context = context;
        this.clipsController = clipsController;
        this.configManager = configManager;
    }

    @Override
    public void add(String id) {
        clipsController.addToFavorites(id);
    }

    @Override
    public boolean isAdded(String Id) {
        return clipsController.isAddingToFavorites(Id);
    }

    @Override
    public boolean isRemoving(String Id) {
        return clipsController.isRemovingFavorites(Id);
    }

    @Override
    public FavoriteStatus status(String id) {
        return clipsController.isFavorite(id);
    }

    @Override
    public void remove(String id) {
        clipsController.removeFromFavorites(id);
    }

    @Override
    public void share(String clipTitle, String shareUrl) {
        // The remote config is read on every share, so the message follows the current config
        // values.
        String toShare = ShareUtils.clipsShareMessage(clipTitle, shareUrl, configManager.getRemoteConfig());
        ShareUtils.share(context, toShare);

        HashMap<String, String> data = new HashMap<>();
        // The value stored under clip_id is the share URL passed in, since no clip id reaches this
        // method.
        data.put("clip_id", shareUrl);

        Engine.getInstance().getAnalyticsManager().clickActionEvent("share", data);
    }
}
