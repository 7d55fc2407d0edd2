package uk.co.quarator.music.engine.home;

import java.util.List;

import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpPlaylist;

/**
 * Can be called more than once per request. Each source's failure still counts toward completion,
 * and the arguments are whatever each controller currently holds.
 */
public interface HomeRequestHelperListener {

    /**
     * This is called when the {@link HomeRequestHelper} has received its data from any
     * requests made to {@link uk.co.quarator.music.engine.clips.ClipsController}
     * {@link uk.co.quarator.music.engine.tracks.TracksController}
     * {@link uk.co.quarator.music.engine.playlists.PlaylistsController}
     *
     * @param clips           The latest clips, queried by given genres
     * @param playedMessages  The latest played messages
     * @param userPlaylists   The latest user playlists
     */
    void homeRequestHelperComplete(PageableList<MusicClip> clips, List<PrismPlayedMessage> playedMessages, PagingList<PulpPlaylist> userPlaylists);
}
