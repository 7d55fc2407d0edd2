/*
 * Listens to the clip, playlist and track controllers but reacts only to favourite events. Each
 * such event becomes notifyItemChanged calls on the adapter rows that show the affected id. A map
 * from item id to row positions is built from the adapter at construction and again on
 * refreshData. It must be rebuilt after the adapter's items change, or notifications go to stale
 * positions. Every list, detail, error and find-a-track callback is left empty.
 */
package uk.co.quarator.music.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerListener;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.music.engine.tracks.TracksControllerListener;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.PrismException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;
import uk.co.quarator.pulp.model.PulpPlaylist;
import uk.co.quarator.pulp.model.PulpTrack;

public class ControllerListenerAdapter implements ClipsControllerListener, PlaylistsControllerListener, TracksControllerListener {

    BaseRecyclerViewAdapter adapter;
    /**
     * One id can appear in several rows, so each id maps to all of its positions.
     */
    Map<String,List<Integer>> map = new HashMap<>();

    public ControllerListenerAdapter(BaseRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        generateMap();
    }

    public void refreshData(){
        generateMap();
    }

    /**
     * Example: adapter ids [a, b, a] give {a: [0, 2], b: [1]}.
     */
    private void generateMap() {
        // Cleared first so that positions of items no longer in the adapter do not linger.
        map.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String key = adapter.getId(i);
            if(map.containsKey(key)) {
                List<Integer> position = map.get(key);
                position.add(i);
                map.put(key,position);
            } else {
                // The ArrayList wraps the singleton list because Collections.singletonList rejects
                // the add made when the same id appears again.
                map.put(adapter.getId(i), new ArrayList<>(Collections.singletonList(i)));
            }
        }
    }

    @Override
    public void clipsControllerUserClipsFilterUpdated(PulpClipMediaType filter) {
    }

    @Override
    public void clipsControllerUserClipsReceived(PagingList<PulpClip> clips) {
    }

    @Override
    public void clipsControllerUserClipsError(PulpException e) {
    }

    @Override
    public void clipsControllerRecommendedClipsReceived(PageableList<MusicRecommendedClip> clips) {
    }

    @Override
    public void clipsControllerRecommendedClipsError(MusicException e) {
    }

    @Override
    public void clipsControllerAllClipsFilterUpdated(MusicGenre genre) {
    }

    @Override
    public void clipsControllerAllClipsReceived(PagingList<MusicClip> clips) {
    }

    @Override
    public void clipsControllerAllClipsError(MusicException e) {
    }

    @Override
    public void clipsControllerLatestClipsReceived(PagingList<MusicClip> clips) {
    }

    @Override
    public void clipsControllerLatestClipsError(MusicException e) {
    }

    @Override
    public void playlistsControllerUserPlaylistsReceived(PagingList<PulpPlaylist> playlists) {
    }

    @Override
    public void playlistsControllerUserPlaylistsError(PulpException e) {
    }

    @Override
    public void playlistsControllerRecommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> playlists) {
    }

    @Override
    public void playlistsControllerRecommendedPlaylistsError(MusicException e) {
    }

    @Override
    public void playlistsControllerAllPlaylistsReceived(PagingMap<String, MusicPlaylist> playlists) {
    }

    @Override
    public void playlistsControllerAllPlaylistsError(MusicException e) {
    }

    @Override
    public void playlistsControllerPlaylistDetailsReceived(String id, MusicPlaylist playlist) {
    }

    @Override
    public void playlistsControllerPlaylistDetailsError(String id, MusicException e) {
    }

    @Override
    public void tracksControllerUserTracksReceived(PagingList<PulpTrack> tracks) {
    }

    @Override
    public void tracksControllerUserTracksError(PulpException e) {
    }

    @Override
    public void tracksControllerRecommendedTracksReceived(PageableList<MusicRecommendedTrack> tracks) {
    }

    @Override
    public void tracksControllerRecommendedTracksError(MusicException e) {
    }

    @Override
    public void tracksControllerFindATrackStationSelected(List<MusicStation> stations) {
    }

    @Override
    public void tracksControllerFindATrackDateSelected(FindATrackDate date) {
    }

    @Override
    public void tracksControllerFindATrackTimeSelected(FindATrackTime time) {
    }

    @Override
    public void tracksControllerPlayedMessagesReceived(List<PrismPlayedMessage> playedMessages) {
    }

    @Override
    public void tracksControllerPlayedMessagesError(PrismException e) {
    }

    @Override
    public void tracksControllerLatestPlayedMessagesReceived(List<PrismPlayedMessage> playedMessages) {
    }

    @Override
    public void tracksControllerLatestPlayedMessagesError(PrismException e) {
    }

    @Override
    public void startedAddingToFavorites(String id) {
        // Each step of a favourite change, whether start, success or error, re-binds every row
        // holding that id.
        updateItem(map.get(id));
    }

    @Override
    public void userFavoriteAdded(String id) {
        updateItem(map.get(id));
    }

    @Override
    public void errorAddingFavorite(String id, PulpException e) {
        updateItem(map.get(id));
    }

    @Override
    public void startedRemovingFromFavorites(String id) {
        updateItem(map.get(id));
    }

    @Override
    public void userFavoriteRemoved(String id) {
        updateItem(map.get(id));
    }

    @Override
    public void errorRemovingUserFavorite(String id, PulpException e) {
        updateItem(map.get(id));
    }

    @Override
    public void updatedFavoriteStatus(String id, FavoriteStatus status) {
        updateItem(map.get(id));
    }

    @Override
    public void errorCheckingFavoriteStatus(String id, PulpException e) {
    }

    /**
     * Ids that are not in the map give null and are ignored. With [0, 2], rows 0 and 2 are
     * notified.
     */
    private void updateItem(List<Integer> integers) {
        if(integers != null) {
            for (Integer position : integers) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
