/*
 * Relays favourite-state events for one clip from a ClipsController to a FavoriteCallback.
 * startObservingWithCallbackForId stores the controller, callback and clip id, then calls addSelf
 * to register this object as an observer. Add and remove events in progress, and failed status
 * checks, report UNKNOWN. A finished or failed add or remove reports what the controller's
 * isFavorite returns. A status update passes its value straight through. The list, filter and
 * error callbacks for clip lists are empty and do nothing.
 */
package uk.co.quarator.music.player.playables.FavoriteListeners;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public class ClipsFavoriteListener extends FavoriteListener<ClipsController, ClipsControllerListener> implements ClipsControllerListener{

    @Override
    public void addSelf(final ClipsController controller) {
        // Runs only after the base class has set the id, callback and controller, so events that
        // arrive once registered can already read them.
        controller.addObserver(this);
    }


    @Override
    public void clipsControllerUserClipsFilterUpdated( final PulpClipMediaType type ) {}

    @Override
    public void clipsControllerUserClipsReceived( final PagingList<PulpClip> clips ) {}

    @Override
    public void clipsControllerUserClipsError( final PulpException e ) {}


    @Override
    public void clipsControllerRecommendedClipsReceived( final PageableList<MusicRecommendedClip> clips ) {}

    @Override
    public void clipsControllerRecommendedClipsError( final MusicException e ) {}


    @Override
    public void clipsControllerAllClipsFilterUpdated( final MusicGenre genre) {}

    @Override
    public void clipsControllerAllClipsReceived( final PagingList<MusicClip> clips ) {}

    @Override
    public void clipsControllerAllClipsError( final MusicException e ) {}


    @Override
    public void clipsControllerLatestClipsReceived( final PagingList<MusicClip> clips ) {}

    @Override
    public void clipsControllerLatestClipsError( final MusicException e ) {}


    @Override
    public void startedAddingToFavorites(final String clipPid) {statusChanged(clipPid, FavoriteStatus.UNKNOWN);}

    /**
     * Success and failure of an add both re-read the state from the controller, so a failed add
     * reports whatever the controller holds then, not a fixed value.
     */
    @Override
    public void userFavoriteAdded(final String clipPid) {statusChanged(clipPid, getController().isFavorite(clipPid));}

    @Override
    public void errorAddingFavorite(final String clipPid, final PulpException e) {statusChanged(clipPid, getController().isFavorite(clipPid));}


    @Override
    public void startedRemovingFromFavorites(String clipPid) {statusChanged(clipPid, FavoriteStatus.UNKNOWN);}

    @Override
    public void userFavoriteRemoved(final String clipPid) {statusChanged(clipPid, getController().isFavorite(clipPid));}

    @Override
    public void errorRemovingUserFavorite(final String clipPid, final PulpException e) {statusChanged(clipPid, getController().isFavorite(clipPid));}


    @Override
    public void updatedFavoriteStatus( final String clipPid, final FavoriteStatus isFavorite ) {statusChanged(clipPid, isFavorite);}

    /**
     * A failed check gives UNKNOWN, the same as an add or remove still in progress.
     */
    @Override
    public void errorCheckingFavoriteStatus( final String clipPid, final PulpException e ) {statusChanged(clipPid, FavoriteStatus.UNKNOWN);}

    // Only forwards changes for the clip being observed.
    private void statusChanged( final String clipPid, final FavoriteStatus status ) {
        // The event pid must not be null, since equals is called on it. If observing has not
        // started, getId is null and the comparison is false, so the unset callback is never
        // reached. Example: when watching "c1", an event for "c2" is dropped.
        if( clipPid.equals( getId() ) ) {
            getFavoriteCallback().statusChanged( status );
        }
    }

}
