/*
 * Stands for a whole playlist in a queue until it is played. Its playable provider fetches the
 * playlist from the music service and, instead of returning a stream, replaces the parent
 * container's playables with one MusicTrackMediaItem per track that has audio, starting at index
 * 0. setParent must be called before a fetch returns tracks. An empty playlist or an
 * authentication failure is reported as expired, and a service error as a failed retrieval. The
 * pending request is kept so cancel can abort it.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.LocaleUtils;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.player.playables.FavoriteListeners.PlaylistsFavoriteListener;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicPlaylistTrack;

/**
 * MediaItem class representing a tracks playlist
 */
public class PlaylistMediaItem extends BaseMediaItem<PlaylistsController, PlaylistsControllerListener,
        PlaylistsFavoriteListener> {
    final CommsContext commsContext;
    final TracksController tracksController;
    final String id;
    private final String playingFrom;
    private final String title;
    private final String mainImagePid;
    private final String serviceId;
    final String playingFromArea;
    final MediaSelectorClient mediaSelectorClient;
    final RemoteConfig remoteConfig;
    /**
     * The latest playlist request; each requestPlayable call overwrites it, and cancel aborts it.
     */
    MusicRequest request;
    /**
     * The container whose playables are replaced on a successful fetch; onComplete dereferences
     * it, so it must be set first.
     */
    ContinuousPlayMediaItem parent;

    public PlaylistMediaItem(Context context, CommsContext commsContext, PlaylistsController playlistsController,
                             TracksController tracksController, String id, String title,
                             String mainImagePid, String serviceId, String playingFrom, String playingFromArea,
                             MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig) {
        super(context, playlistsController, new PlaylistsFavoriteListener(), id, playingFromArea);
        this.commsContext = commsContext;
        this.tracksController = tracksController;
        this.id = id;
        this.playingFrom = playingFrom;
        this.title = title;
        this.mainImagePid = mainImagePid;
        this.serviceId = serviceId;
        this.playingFromArea = playingFromArea;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;

    }

    public void setParent(ContinuousPlayMediaItem parent) {
        this.parent = parent;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public String stationId() {
        // The service id given at construction serves as the station id.
        return serviceId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPlayingFrom() {
        return playingFrom;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getMainImagePid() {
        return mainImagePid;
    }

    @Override
    public RetryMediaPlayerWrapper.PlayableProvider getPlayableProvider() {
        return new RetryMediaPlayerWrapper.PlayableProvider() {
            @Override
            public void requestPlayable(final RetryMediaPlayerWrapper.OnPlayableReceivedListener onPlayableReceivedListener) {
                try {
                    // The isUK locale flag goes with the request. Getting the music API can throw
                    // NotAuthenticatedException, which is handled below.
                    request = commsContext.getMusicApi().getPlaylist(getId(), LocaleUtils.isUK(getContext()), new MusicCallback<MusicPlaylist>() {
                        @Override
                        public void onComplete(MusicPlaylist musicPlaylist) {
                            List<MediaItem> playables = new ArrayList<MediaItem>();
                            // A null current-track list leaves playables empty, which is reported
                            // as expired.
                            if (musicPlaylist.getCurrentTracks() != null) {
                                for (MusicPlaylistTrack playlistTrack : musicPlaylist.getCurrentTracks().getEntries()) {
                                    // Tracks without preferred record audio are skipped, because
                                    // MusicTrackMediaItem dereferences it when building its
                                    // provider.
                                    if (playlistTrack.getItem().getPreferredRecordAudio() != null) {
                                        // Each track uses this playlist's image pid for its icon,
                                        // the playlist title as playingFrom, and the playlist id
                                        // as its playlist id.
                                        playables.add(new MusicTrackMediaItem(playlistTrack.getItem(), getMainImagePid(), getTitle(), tracksController, getContext(), id, playingFromArea,
                                                mediaSelectorClient, remoteConfig));
                                    }
                                }
                            }
                            if (playables.size() > 0) {
                                // On success the parent's playables are replaced, starting from
                                // the first track, and the listener is not called on this path.
                                parent.updatedPlayables(playables, 0, true);
                            } else {
                                // For example, a playlist of three entries that all lack audio
                                // ends here as expired.
                                onPlayableReceivedListener.onPlayListExpired();
                            }
                        }

                        @Override
                        public void onError(MusicException exp) {
                            onPlayableReceivedListener.onRetrievePlaylistFailed();
                        }
                    });
                } catch (NotAuthenticatedException e) {
                    // An unauthenticated user is handled in the same way as an expired playlist.
                    onPlayableReceivedListener.onPlayListExpired();
                }
            }

            @Override
            public String getPlayableId() {
                // The playable id is the playlist id, not the id of any track.
                return getId();
            }
        };
    }

    @Override
    public Type getType() {
        // The playlist is of type NONE rather than TRACK, since it is replaced by its tracks
        // before playback.
        return Type.NONE;
    }

    @Override
    public String getPlaylistId() {
        return getId();
    }
}
