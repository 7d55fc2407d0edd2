/*
 * Speaks the outcome of playlist favourite additions and removals through accessibility
 * announcements on the given view. It reacts to the four playlist controller callbacks (added, add
 * failed, removed, remove failed) and uses a matching string resource for each. Every announcement
 * is skipped while the announcer is disabled.
 */
package uk.co.quarator.music.ui.playlists;

import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.pulp.PulpException;

public class PlaylistsAddRemoveAnnouncer extends DefaultPlaylistsControllerListener {
    private View view;
    /**
     * Starts true; setEnabled(false) silences all four announcements without unregistering the
     * listener.
     */
    private boolean enabled = true;

    public PlaylistsAddRemoveAnnouncer(View view) {
        this.view = view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void userFavoriteAdded(String id) {
        // Text comes from the view's own context, so the announcement follows that context's
        // locale.
        if (enabled)
            view.announceForAccessibility(view.getContext().getString(R.string.playlist_added));
    }

    @Override
    public void errorAddingFavorite(String pid, PulpException e) {
        if (enabled)
            view.announceForAccessibility(view.getContext().getString(R.string.playlist_add_failed));
    }

    @Override
    public void userFavoriteRemoved(String id) {
        if (enabled)
            view.announceForAccessibility(view.getContext().getString(R.string.playlist_removed));
    }

    @Override
    public void errorRemovingUserFavorite(String pid, PulpException e) {
        if (enabled)
            view.announceForAccessibility(view.getContext().getString(R.string.playlist_remove_failed));
    }
}
