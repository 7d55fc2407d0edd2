/*
 * Speaks short accessibility announcements through the wrapped View when adding or removing a clip
 * favorite finishes or fails, as a listener on the clips controller. Each of the four callbacks
 * looks up a string resource through the view's context and announces it only while the enabled
 * flag is set. The clip id and exception are not used. The flag starts true and is switched from
 * outside.
 */
package uk.co.quarator.music.ui.clips;

import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.pulp.PulpException;

public class ClipsAddRemoveAnnouncer extends DefaultClipsControllerListener {

    private View view;
    /**
     * Owners clear this to mute announcements; ClipsFragmentAll keeps it off while its page is not
     * visible.
     */
    private boolean enabled = true;

    public ClipsAddRemoveAnnouncer(View view) {

        this.view = view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void userFavoriteAdded(String clipId) {
        if (enabled) {
            view.announceForAccessibility(view.getContext().getString(R.string.engine_completed_adding_to_favorites));
        }
    }

    @Override
    public void errorAddingFavorite(String clipId, PulpException e) {
        if (enabled) {
            view.announceForAccessibility(view.getContext().getString(R.string.engine_error_adding_to_favorites));
        }
    }

    @Override
    public void userFavoriteRemoved(String clipId) {
        if (enabled) {
            view.announceForAccessibility(view.getContext().getString(R.string.engine_completed_removing_from_favorites));
        }
    }

    @Override
    public void errorRemovingUserFavorite(String clipId, PulpException e) {
        if (enabled) {
            view.announceForAccessibility(view.getContext().getString(R.string.engine_error_removing_from_favorites));
        }
    }

}
