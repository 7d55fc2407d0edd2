/*
 * Lists followed playlists under a header that shows a playlist count, on top of a header and
 * footer adapter. The list is copied on set, so the adapter can drop entries itself when
 * notifyPlaylistRemoved is called. Each removal is reported at an adapter position shifted by the
 * header count. Cells get the add/remove and followed-playlist listeners passed to the
 * constructor.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.music.ui.playlists.PlaylistsRecyclerViewHolderFollowed.FollowedPlaylistListener;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class PlaylistsFollowingAdapter extends HeaderFooterRecyclerViewAdapter {
    private final FollowedPlaylistListener followedPlaylistListener;
    private final AddRemoveListener addRemoveListener;
    private int playlistCount;
    private List<PulpPlaylist> playlists;

    public PlaylistsFollowingAdapter(AddRemoveListener addRemoveListener, FollowedPlaylistListener followedPlaylistListener) {
        this.addRemoveListener = addRemoveListener;
        this.followedPlaylistListener = followedPlaylistListener;
    }

    public void setPlaylists(List<PulpPlaylist> playlists) {
        // The copy lets notifyPlaylistRemoved remove entries without changing the caller's list;
        // null stays null and yields zero content cells.
        this.playlists = playlists == null ? null : new ArrayList<>(playlists);
    }

    public List<PulpPlaylist> getPlaylists() {
        // Returns the adapter's own copy, so changes through it affect what is bound.
        return playlists;
    }

    public void setPlaylistCount(int playlistCount) {
        // The header shows this value, which is set separately from the list size.
        this.playlistCount = playlistCount;
    }

    @Override
    public int getContentCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public String getId(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
        return new PlaylistsRecyclerViewHolderFollowedHeader(parent);
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        return new PlaylistsRecyclerViewHolderFollowed(parent, addRemoveListener, followedPlaylistListener);
    }

    @Override
    public void bindHeaderCell(RecyclerView.ViewHolder holder) {
        ((PlaylistsRecyclerViewHolderFollowedHeader) holder).setPlaylistsCount(playlistCount);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {
        ((PlaylistsRecyclerViewHolderFollowed) holder).setPlaylist(playlists.get(position));
    }

    public void notifyPlaylistRemoved(String pid) {
        if (playlists == null) return;
        // A null list is skipped by the early return above; otherwise each id is compared with pid
        // until the first match.
        for (int i = 0; i < playlists.size(); i++)
            if (playlists.get(i).getId().equals(pid)) {
                playlists.remove(i);
                // The list index is shifted by headerCount to give the adapter position; with one
                // header, index 2 is reported as position 3. Only the first match is removed and
                // playlistCount is not changed.
                notifyItemRemoved(headerCount + i);
                break;
            }
    }
}
