/*
 * Relays favourite-state events for one track from a TracksController to a FavoriteCallback.
 * Calling startObservingWithCallbackForId records the controller, callback and track id, then
 * addSelf adds this object as an observer. Events for an add or remove that has started, and
 * failed status checks, send UNKNOWN. Completed or failed adds and removes send the status the
 * controller's isFavorite gives. Explicit status updates are passed along as received. All the
 * track list, find-a-track and played-message callbacks are empty, so those events are ignored
 * here.
 */
package uk.co.quarator.music.player.playables.FavoriteListeners;

import java.util.List;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpTrack;

public class TracksFavoriteListener extends FavoriteListener<TracksController, TracksControllerListener> implements TracksControllerListener{

    @Override
    public void addSelf(final TracksController controller) {
        // Called from the base class once its fields are set, so any event arriving after
        // registration can already be filtered by id.
        controller.addObserver(this);
    }

    @Override
    public void tracksControllerUserTracksReceived( final PagingList<PulpTrack> userTracks ) {}

    @Override
    public void tracksControllerUserTracksError( final PulpException e ) {

    }


    @Override
    public void tracksControllerRecommendedTracksReceived( final PageableList<MusicRecommendedTrack> tracks ) {}

    @Override
    public void tracksControllerRecommendedTracksError( final MusicException e ) {}


    @Override
    public void tracksControllerFindATrackStationSelected( List<MusicStation> stations ) {}

    @Override
    public void tracksControllerFindATrackDateSelected( FindATrackDate findATrackDate ) {}

    @Override
    public void tracksControllerFindATrackTimeSelected( FindATrackTime atrackTime ) {}

    @Override
    public void tracksControllerPlayedMessagesReceived( final List<PrismPlayedMessage> playedMessages ) {}

    @Override
    public void tracksControllerPlayedMessagesError( final PrismException e ) {}


    @Override
    public void tracksControllerLatestPlayedMessagesReceived( final List<PrismPlayedMessage> playedMessages ) {}

    @Override
    public void tracksControllerLatestPlayedMessagesError( final PrismException e ) {}


    /**
     * Nothing is known about the outcome yet, so UNKNOWN is reported until a completion or error
     * event follows.
     */
    @Override
    public void startedAddingToFavorites(final String trackPid) {statusChanged(trackPid, FavoriteStatus.UNKNOWN);}

    /**
     * Rather than assuming the track is now a favourite, the state is read back from the
     * controller.
     */
    @Override
    public void userFavoriteAdded(final String trackPid) {statusChanged(trackPid, getController().isFavorite(trackPid));}

    @Override
    public void errorAddingFavorite(final String trackPid, final PulpException e) {statusChanged(trackPid, getController().isFavorite(trackPid));}


    @Override
    public void startedRemovingFromFavorites(String trackPid) {statusChanged(trackPid, FavoriteStatus.UNKNOWN);}

    @Override
    public void userFavoriteRemoved(final String trackPid) {statusChanged(trackPid, getController().isFavorite(trackPid));}

    /**
     * A failed removal also re-reads isFavorite, so the callback gets the controller's current
     * state, not an assumed one.
     */
    @Override
    public void errorRemovingUserFavorite(final String trackPid, final PulpException e) {statusChanged(trackPid, getController().isFavorite(trackPid));}


    @Override
    public void updatedFavoriteStatus( final String trackPid, final FavoriteStatus isFavorite ) {statusChanged(trackPid, isFavorite);}

    /**
     * With the check failed, the state is reported as UNKNOWN.
     */
    @Override
    public void errorCheckingFavoriteStatus( final String trackPid, final PulpException e ) {statusChanged(trackPid, FavoriteStatus.UNKNOWN);}

    // Only forwards changes for the track being observed.
    private void statusChanged( final String trackPid, final FavoriteStatus status ) {
        // equals is called on trackPid, so a null pid in an event would throw. If
        // startObservingWithCallbackForId has not run, getId is null, so the check fails and the
        // null callback is not used. For example, when watching "t1", an event for "t1" is
        // forwarded and one for "t2" is dropped.
        if( trackPid.equals( getId() ) ) {
            getFavoriteCallback().statusChanged( status );
        }
    }

}
