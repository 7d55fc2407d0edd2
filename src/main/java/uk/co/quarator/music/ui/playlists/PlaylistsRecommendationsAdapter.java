/*
 * Supplies the cells for the recommended-playlists grid on top of HeaderFooterRecyclerViewAdapter.
 * Every content cell is a recommended-playlist holder that shares the listeners, stations provider
 * and playing-from strings given to the constructor. The single footer is a show-more cell whose
 * spinner follows showSpinner. setPlaylists only stores the list reference, while setShowSpinner
 * refreshes just the footer.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderShowMoreCell;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

public class PlaylistsRecommendationsAdapter extends HeaderFooterRecyclerViewAdapter {

    private View.OnClickListener onShowMoreListener;
    private List<MusicRecommendedPlaylist> playlists;
    private boolean showSpinner;

    private final PlaylistsRecyclerViewHolderRecommended.RecommendedPlaylistListener recommendedPlaylistListener;
    private final StationsProvider stationsProvider;
    private final AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;
    private final String playingFrom;
    private final String playingFromArea;

    public PlaylistsRecommendationsAdapter(StationsProvider stationsProvider,
                                           AddRemoveListener addRemoveListener,
                                           PlaylistsRecyclerViewHolderRecommended.RecommendedPlaylistListener recommendedPlaylistListener,
                                           PlayCallback playCallback,
                                           String playingFrom,
                                           String playingFromArea) {
        this.stationsProvider = stationsProvider;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.recommendedPlaylistListener = recommendedPlaylistListener;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
    }

    public void setOnShowMoreListener(View.OnClickListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
    }

    /**
     * Stores the caller's list as given and does not notify the view, so redrawing is left to the
     * caller.
     */
    public void setPlaylists(List<MusicRecommendedPlaylist> playlists) {
        this.playlists = playlists;
    }

    public void setShowSpinner(boolean show) {
        // Only the footer is refreshed, because the spinner is the only thing that changes.
        showSpinner = show;
        notifyFooterChanged();
    }

    @Override
    public int getContentCount() {
        // Before setPlaylists is called, or after it is given null, there are no content cells and
        // only the footer can show.
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        return new PlaylistsRecyclerViewHolderRecommended(parent,
                stationsProvider, addRemoveListener, recommendedPlaylistListener, playCallback,
                playingFrom, playingFromArea);
    }

    @Override
    public RecyclerView.ViewHolder getFooterCell(ViewGroup parent) {
        return new ClipsRecyclerViewHolderShowMoreCell(parent, onShowMoreListener);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {
        ((PlaylistsRecyclerViewHolderRecommended) holder).setPlaylist(playlists.get(position));
    }

    @Override
    public void bindFooterCell(RecyclerView.ViewHolder holder) {
        ((ClipsRecyclerViewHolderShowMoreCell) holder).setShowSpinner(showSpinner);
        ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
    }

    @Override
    public String getId(int position) {
        // Any position at or past the content count has no playlist id; for example, with 3
        // playlists, position 3 returns null.
        return position < getContentCount() ? playlists.get(position).getId() : null;
    }
}
