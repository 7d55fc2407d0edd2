/*
 * Supplies the playlists grid with one cell per recommended playlist, plus a full-width spinner
 * cell at the end while more pages may load and no failure has occurred. The fragment sets the
 * playlists, followed ids, hasMore and hasFailed, then notifies. Binding reads these fields to
 * mark each cell followed, and every playlist cell is given the AddRemovePlaylistListener for its
 * clicks.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.coldstart.ColdStartRecyclerViewHolderSpacer;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

public class ColdStartPlaylistsAdapter extends BaseRecyclerViewAdapter {
    private static final int PLAYLISTS_CELL = 1;
    /**
     * View type for the trailing spinner cell; playlist cells use PLAYLISTS_CELL.
     */
    public static final int SPINNER_CELL = 0;
    private final StationsProvider stationsProvider;
    private List<MusicRecommendedPlaylist> playlists;
    private List<String> followedPlaylists;
    private boolean hasFailed = false;
    private boolean hasMore = false;
    private AddRemovePlaylistListener addRemovePlaylistListener;

    public void setPlaylists(List<MusicRecommendedPlaylist> playlists){
        this.playlists = playlists;
    }

    public void setFollowedPlaylists(List<String> followedPlaylists){
        this.followedPlaylists = followedPlaylists;
    }

    public void setHasFailed(boolean hasFailed){
        this.hasFailed = hasFailed;
    }

    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }

    public ColdStartPlaylistsAdapter(StationsProvider stationsProvider, AddRemovePlaylistListener addRemovePlaylistListener){
        this.stationsProvider = stationsProvider;
        this.addRemovePlaylistListener = addRemovePlaylistListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch(viewType){
            case SPINNER_CELL:
                viewHolder = new ColdStartRecyclerViewHolderSpacer(LayoutInflater.from(parent.getContext()).inflate(R.layout.cold_start_recycler_item_spacer_playlists, parent, false));

                // Full-span layout params stretch the spinner across every column of the staggered
                // grid.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
                layoutParams.setFullSpan(true);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;
            case PLAYLISTS_CELL:
                viewHolder = new ColdStartRecyclerViewHolderPlaylistCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cold_start_recycler_item_playlist, parent, false), addRemovePlaylistListener);
                break;
        }

        // A view type other than the two constants yields null.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == PLAYLISTS_CELL) {
            // followedPlaylists must be set before any playlist cell binds, because contains is
            // called on it for every cell.
            MusicRecommendedPlaylist playlist = playlists.get(position);
            boolean followed = followedPlaylists.contains(playlist.getId());
            ((ColdStartRecyclerViewHolderPlaylistCell) holder).setPlaylist(playlist, stationsProvider.getStationMetaData(playlist.getServiceId()), followed);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0; otherwise the count is the playlists plus one spinner when hasMore
        // is true and hasFailed is false. For example, 20 playlists with more to come give 21, and
        // after a failure 20.
        return playlists != null ? playlists.size() + (hasFailed || !hasMore ? 0 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last playlist is the spinner, which with one extra cell is exactly
        // index size.
        return position >= playlists.size() ? SPINNER_CELL : PLAYLISTS_CELL;
    }

    @Override
    public String getId(int position) {
        // Every position returns null.
        return null;
    }

    /**
     * Implemented by ColdStartFragmentPlaylists; each playlist cell calls it when the user adds or
     * removes that playlist.
     */
    public interface AddRemovePlaylistListener
    {

        public abstract void addPlaylist(MusicRecommendedPlaylist playlist);

        public abstract void removePlaylist(MusicRecommendedPlaylist playlist);
    }
}
