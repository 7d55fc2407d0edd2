/*
 * Speaks an accessibility announcement through the given view whenever adding a track to, or
 * removing it from, the user's tracks succeeds or fails. Each of the four controller callbacks
 * picks one string resource. The enabled flag starts true and silences all four without detaching
 * the listener.
 */
package uk.co.quarator.music.ui.tracks;

import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.pulp.PulpException;

public class TracksAddRemoveAnnouncer extends DefaultTracksControllerListener {

    /**
     * Supplies both the context used to resolve the announcement strings and the view the
     * announcement is made from.
     */
    private View view;
    private boolean enabled = true;

    public TracksAddRemoveAnnouncer(View view) {
        this.view = view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void userFavoriteAdded(String pid) {
        // The pid is not used, so the announcement is the same for every track.
        if (enabled) view.announceForAccessibility(view.getContext().getString(R.string.adding_to_your_tracks_success_announcement));
    }

    @Override
    public void errorAddingFavorite(String pid, PulpException exception) {
        if (enabled) view.announceForAccessibility(view.getContext().getString(R.string.adding_to_your_tracks_failure_announcement));
    }

    @Override
    public void userFavoriteRemoved(String pid) {
        if (enabled) view.announceForAccessibility(view.getContext().getString(R.string.removing_from_your_tracks_success_announcement));
    }

    @Override
    public void errorRemovingUserFavorite(String pid, PulpException exception) {
        if (enabled) view.announceForAccessibility(view.getContext().getString(R.string.removing_from_your_tracks_failure_announcement));
    }


}
