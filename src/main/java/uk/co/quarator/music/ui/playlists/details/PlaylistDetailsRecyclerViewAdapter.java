/*
 * Shows a playlist's tracks in a RecyclerView, with a blank header row above them and a blank
 * footer row below them whose heights are set from outside. getItemCount adds two rows to the
 * track count. getItemViewType maps position 0 to the header and the last position to the footer.
 * onBindViewHolder subtracts one from content positions to index into the track list. setTracks
 * stores the tracks together with the whole playlist, which is handed to every track cell for its
 * play button, and each setter rebinds every row.
 */
package uk.co.quarator.music.ui.playlists.details;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicPlaylistTrack;
import uk.co.quarator.musicservice.model.MusicTrack;

public class PlaylistDetailsRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type codes; only HEADER and FOOTER are tested by value, and any other type gets a track
     * cell.
     */
    private static final int HEADER = 1;
    private static final int CONTENT = 2;
    private static final int FOOTER = 3;

    private final AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;

    private int headerHeight = 0;
    private int footerHeight = 0;
    /**
     * Added to footerHeight only when the footer is bound; getFooterHeight returns the base height
     * without it.
     */
    private int footerHeightExtra = 0;

    /**
     * Null until setTracks is called, and counted as empty, so the list then holds only the header
     * and the footer.
     */
    private List<MusicPlaylistTrack> tracks;
    private List<MusicTrack> playlist;
    private final String parentId;
    private final String parentImagePid;
    private final String playingFrom;
    private final String playingFromArea;
    private final String placeHolderPid;

    public PlaylistDetailsRecyclerViewAdapter(
            AddRemoveListener addRemoveListener,
            PlayCallback playCallback,
            String parentImagePid,
            String parentId,
            String playingFrom,
            String playingFromArea,
            String placeHolderPid) {

        super();

        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.parentId = parentId;
        this.parentImagePid = parentImagePid;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.placeHolderPid = placeHolderPid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder v;

        switch (viewType) {
            case HEADER:
            case FOOTER:
                v = new PlaylistDetailsEmptyRecyclerViewCell(parent);
                break;
            default:
                // Reached for CONTENT, so every track row shares the same callbacks and parent
                // identifiers.
                v = new PlaylistDetailsRecyclerViewCell(parent, addRemoveListener, playCallback, parentImagePid, parentId, playingFrom, playingFromArea, placeHolderPid);
                break;
        }

        return v;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case HEADER:
                PlaylistDetailsEmptyRecyclerViewCell headerCell = (PlaylistDetailsEmptyRecyclerViewCell) holder;
                headerCell.setHeight(headerHeight);
                break;
            case FOOTER:
                PlaylistDetailsEmptyRecyclerViewCell footerCell = (PlaylistDetailsEmptyRecyclerViewCell) holder;
                footerCell.setHeight(footerHeight + footerHeightExtra);
                break;
            default:
                PlaylistDetailsRecyclerViewCell detailsCell = (PlaylistDetailsRecyclerViewCell) holder;
                // The header occupies position 0, so a track sits one position later: with 3
                // tracks the count is 5, positions 1 to 3 read tracks 0 to 2, and position 4 is
                // the footer.
                detailsCell.setTrack(tracks.get(position - 1), playlist);
                break;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        int type;

        // The footer test runs first, but it can never catch position 0, because the count is at
        // least 2; with no tracks, position 0 is the header and position 1 the footer.
        if (position == getItemCount() - 1) {
            type = FOOTER;
        } else {
            switch (position) {
                case 0:
                    type = HEADER;
                    break;
                default:
                    type = CONTENT;
                    break;
            }
        }

        return type;
    }

    @Override
    public int getItemCount() {
        int count = tracks != null ? tracks.size() : 0;
        // one header row and one footer row around the tracks
        count += 2;
        return count;
    }

    @Override
    public String getId(final int position) {
        // Header and footer rows have no id. Position tracks.size() + 1 is the footer, which the
        // check below turns away before the list is read.
        if (tracks == null) return null;
        if (position == 0) return null;
        if (position > tracks.size()) return null;

        return tracks.get(position - 1).getItem().getId();
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        // A full rebind is needed so the header cell picks up the new height on its next bind.
        notifyDataSetChanged();
    }

    public void setFooterHeight(int height) {
        footerHeight = height;
        notifyDataSetChanged();
    }

    public void setFooterHeightExtra(final int height) {
        footerHeightExtra = height;
        notifyDataSetChanged();
    }

    public void setTracks(List<MusicPlaylistTrack> tracks, List<MusicTrack> playlist) {
        this.tracks = tracks;
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    public int getFooterHeight() {
        return footerHeight;
    }
}
