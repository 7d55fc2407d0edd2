/*
 * Shows a sectioned list of playlists in a RecyclerView, with a header cell per section, one cell
 * per playlist and an optional trailing spinner cell. setPlaylists flattens the PagingMap into
 * three parallel arrays indexed by adapter position. getItemViewType and onBindViewHolder then
 * resolve any position in constant time. setShouldPage decides whether the spinner slot is
 * counted, and getItemCount hides everything when the data is null or hidden.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.PagingMap;
import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderSpinnerCell;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.music.ui.playlists.PlaylistsRecyclerViewHolderListCell.PlaylistClickListener;
import uk.co.quarator.musicservice.model.MusicPlaylist;

public class PlaylistsAZAdapter extends BaseRecyclerViewAdapter {

    /**
     * View types stored in cellTypes, returned by getItemViewType and switched on by
     * onCreateViewHolder and onBindViewHolder.
     */
    private static final int CELL_SECTION = 0;
    private static final int CELL_CONTENT = 1;
    private static final int CELL_SPINNER = 2;
    /**
     * Parallel arrays indexed by adapter position. They hold the index within its section for
     * content cells, the section index for header and content cells, and the cell type.
     */
    private int[] playlistIndexAtPosition;
    private int[] sectionIndexAtPosition;
    private int[] cellTypes;
    /**
     * Either 0 or 1; it decides whether getItemCount includes the spinner slot.
     */
    private int spinnerCount = 0;
    private PagingMap<String, MusicPlaylist> playlists;
    private List<String> sectionTitles;
    private List<List<MusicPlaylist>> sectionPlaylists;

    private final PlaylistClickListener playlistClickListener;

    public PlaylistsAZAdapter(PlaylistClickListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
    }

    public void setPlaylists(PagingMap<String, MusicPlaylist> playlists) {
        this.playlists = playlists;
        if (playlists != null) {
            // One slot per playlist and per section header, plus one for the trailing spinner.
            cellTypes = new int[playlists.dataCount() + playlists.sectionsCount() + 1];
            sectionIndexAtPosition = new int[playlists.dataCount() + playlists.sectionsCount() + 1];
            playlistIndexAtPosition = new int[playlists.dataCount() + playlists.sectionsCount() + 1];
            // Section order follows the iteration order of the map's key set.
            sectionTitles = new ArrayList<>(playlists.getData().keySet());
            sectionPlaylists = new ArrayList<>(sectionTitles.size());
            int position = 0;
            // Example: section A with two playlists and B with one gives positions 0 A header, 1
            // A[0], 2 A[1], 3 B header, 4 B[0], 5 spinner. This fills arrays of length 6 when
            // dataCount is 3 and sectionsCount is 2.
            for (int i = 0; i < sectionTitles.size(); i++) {
                cellTypes[position] = CELL_SECTION;
                sectionIndexAtPosition[position] = i;
                position++;
                // Make a new version of the list so that each instance has a set of playlists it can update individually
                List<MusicPlaylist> sectionPlaylist = new ArrayList<>(playlists.getData().get(sectionTitles.get(i)));
                sectionPlaylists.add(sectionPlaylist);
                for (int j = 0; j < sectionPlaylist.size(); j++, position++) {
                    cellTypes[position] = CELL_CONTENT;
                    sectionIndexAtPosition[position] = i;
                    playlistIndexAtPosition[position] = j;
                }
            }
            // The spinner type is written after the last content cell even when paging is off; it
            // only becomes visible when spinnerCount counts it.
            cellTypes[position] = CELL_SPINNER;
        } else {
            // All three fields share one empty array here; getItemCount returns 0 for null
            // playlists, so nothing indexes them.
            cellTypes = sectionIndexAtPosition = playlistIndexAtPosition = new int[0];
            sectionTitles = new ArrayList<>();
            sectionPlaylists = new ArrayList<>();
        }
    }

    @Override
    public void setShouldPage(boolean shouldPage) {
        // true adds one extra item, the spinner cell, to getItemCount.
        spinnerCount = shouldPage ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CELL_SECTION:
                return new PlaylistsRecyclerViewHolderSection(parent);
            case CELL_CONTENT:
                return new PlaylistsRecyclerViewHolderListCell(parent, playlistClickListener);
            case CELL_SPINNER:
                return new ClipsRecyclerViewHolderSpinnerCell(parent, getRetryListener());
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter position indexes cellTypes directly, so it must lie within the array built
        // by setPlaylists.
        return cellTypes[position];
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case CELL_SECTION:
                ((PlaylistsRecyclerViewHolderSection) holder).setSectionTitle(sectionTitles.get(sectionIndexAtPosition[position]));
                RecyclerView.LayoutParams sectionHeaderLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Every header but the one at position 0 gets a microSpace top margin. It is set
                // on each bind because recycled holders keep the layout params from their previous
                // position.
                int marginTop = position > 0 ? (int) holder.itemView.getContext().getResources().getDimension(R.dimen.microSpace) : 0;
                sectionHeaderLayoutParams.setMargins(sectionHeaderLayoutParams.leftMargin, marginTop, sectionHeaderLayoutParams.rightMargin, sectionHeaderLayoutParams.bottomMargin);
                break;
            case CELL_CONTENT:
                // Two-step lookup: the section list first, then the playlist within it, using the
                // copies made in setPlaylists.
                MusicPlaylist playlist = sectionPlaylists.get(sectionIndexAtPosition[position]).get(playlistIndexAtPosition[position]);
                ((PlaylistsRecyclerViewHolderListCell) holder).setPlaylist(playlist);
                break;
            case CELL_SPINNER:
                ((ClipsRecyclerViewHolderSpinnerCell) holder).setHasError(hasError());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For the example above with paging on this gives 3 + 2 + 1 = 6; with paging off the
        // spinner slot is not counted.
        return playlists == null || isDataHidden() ? 0 : playlists.dataCount() + playlists.sectionsCount() + spinnerCount;
    }

    @Override
    public String getId(int position) {
        return null;
    }

}
