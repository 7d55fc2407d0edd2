/*
 * Gathers clips, latest played messages and user playlists for the home screen from three
 * controllers and reports them together once all three have settled. attach registers one listener
 * on each controller, and every success or error callback goes to dataReceived, which calls the
 * listener only when hasData finds each source either requested or failed. request cancels, clears
 * and re-requests all three sources, while refresh cancels them and reloads with less clearing.
 * setHomeScreenListener must be called before attach, because dataReceived calls the listener with
 * no null check.
 */
package uk.co.quarator.music.engine.home;

import java.util.List;

import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.engine.playlists.DefaultPlaylistsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class HomeRequestHelper {
    /*
     * Create a new instance of this class to request the data for the home screen
     * Call attach / detach to start / stop observing the controllers
     * Implement the listener to get the result
     */

    private HomeRequestHelperListener listener;
    /**
     * Each listener overrides only the success and error callbacks of one request and sends both
     * to dataReceived, so a failed source counts as finished instead of holding back completion.
     */
    private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener() {
        @Override
        public void clipsControllerLatestClipsReceived(PagingList<MusicClip> latestClips) {
            dataReceived();
        }

        @Override
        public void clipsControllerLatestClipsError(MusicException exception) {
            dataReceived();
        }
    };
    private TracksControllerListener tracksControllerListener = new DefaultTracksControllerListener() {
        @Override
        public void tracksControllerLatestPlayedMessagesReceived(List<PrismPlayedMessage> playedMessages) {
            dataReceived();
        }

        @Override
        public void tracksControllerLatestPlayedMessagesError(PrismException exception) {
            dataReceived();
        }
    };
    /**
     * Handles only the user-playlist events; all other playlist events keep the empty defaults.
     */
    private PlaylistsControllerListener playlistsControllerListener = new DefaultPlaylistsControllerListener() {
        @Override
        public void playlistsControllerUserPlaylistsReceived(PagingList<PulpPlaylist> playlists) {
            dataReceived();
        }

        @Override
        public void playlistsControllerUserPlaylistsError(PulpException exception) {
            dataReceived();
        }
    };
    /**
     * Set by the constructor and never replaced, so every method observes, queries and drives the
     * same three controllers.
     */
    private final ClipsController clipsController;
    private final TracksController tracksController;
    private final PlaylistsController playlistsController;

    public HomeRequestHelper(ClipsController clipsController, TracksController tracksController, PlaylistsController playlistsController) {
        this.clipsController = clipsController;
        this.tracksController = tracksController;
        this.playlistsController = playlistsController;
    }

    public void setHomeScreenListener(HomeRequestHelperListener listener) {
        this.listener = listener;
    }

    /**
     * True only when all three sources have settled, each one meaning the data was requested or
     * the request failed; for example, clips requested and playlists failed but played messages
     * pending gives false.
     */
    public boolean hasData() {
        return (clipsController.hasRequestedLatestClips() || clipsController.hasFailedRequestingLatestClips())
                && (tracksController.hasRequestedLatestPlayedMessages() || tracksController.hasFailedRequestingLatestPlayedMessages())
                && (playlistsController.hasRequestedUserPlaylists() || playlistsController.hasFailedRequestingUserPlaylists());
    }

    /**
     * True if any one of the three requests is still in flight, even when the other two have
     * settled.
     */
    public boolean isRequesting() {
        return clipsController.isRequestingLatestClips()
                || tracksController.isRequestingLatestPlayedMessages()
                || playlistsController.isRequestingUserPlaylists();
    }

    /**
     * Each controller is cancelled, then cleared, then re-requested, in the order clips, played
     * messages, user playlists.
     */
    public void request(List<String> playedMessageParams, List<MusicGenre> genres) {
        clipsController.cancel();
        clipsController.clearLatestClips();
        clipsController.requestLatestClips(genres);

        tracksController.cancel();
        tracksController.clearLatestPlayedMessages();
        tracksController.requestLatestPlayedMessages(playedMessageParams);


        playlistsController.cancel();
        playlistsController.clearUserPlaylists();
        playlistsController.requestUserPlaylists();
    }

    /**
     * Each controller is cancelled first; played messages are then re-requested without clearing,
     * clips are cleared and re-requested, and user playlists use the controller's own refresh.
     */
    public void refresh(List<String> playedMessageParams, List<MusicGenre> genres) {
        tracksController.cancel();
        refreshLatestPlayedMessages(playedMessageParams);

        clipsController.cancel();
        refreshLatestClips(genres);

        playlistsController.cancel();
        refreshUserPlaylists();
    }

    public void refreshLatestClips(List<MusicGenre> genres) {
        clipsController.clearLatestClips();
        clipsController.requestLatestClips(genres);
    }

    /**
     * Unlike refreshLatestClips, this does not call clearLatestPlayedMessages before requesting.
     */
    public void refreshLatestPlayedMessages(List<String> playedMessageParams) {
        tracksController.requestLatestPlayedMessages(playedMessageParams);
    }

    public void refreshUserPlaylists() {
        playlistsController.refreshUserPlaylists();
    }

    /**
     * Removes the same listener instances that attach added, so controller events stop reaching
     * dataReceived.
     */
    public void detach() {
        clipsController.removeObserver(clipsControllerListener);
        tracksController.removeObserver(tracksControllerListener);
        playlistsController.removeObserver(playlistsControllerListener);
    }

    public void attach() {
        clipsController.addObserver(clipsControllerListener);
        tracksController.addObserver(tracksControllerListener);
        playlistsController.addObserver(playlistsControllerListener);
    }

    /**
     * This runs on every callback, so once hasData holds, each further callback reports the
     * controllers' current data again.
     */
    final void dataReceived() {
        if (hasData()) {
            listener.homeRequestHelperComplete(clipsController.getLatestClips(), tracksController.getLatestPlayedMessages(), playlistsController.getUserPlaylists());
        }
    }
}
