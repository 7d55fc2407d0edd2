/*
 * Backs the recommended tracks grid: one content cell per MusicRecommendedTrack and a "show more"
 * footer that can show a spinner. The base adapter creates and binds cells through these hooks,
 * and each new content cell reads the placeholder image id from the engine's remote config when it
 * is created. Callers set the tracks and show-more listener directly, and only setShowSpinner
 * triggers a refresh, of the footer alone.
 */
package uk.co.quarator.music.ui.tracks;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderShowMoreCell;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

/**
 * Manage rendering of recommended tracks, with a "show more" footer
 */

public class TracksRecommendationsAdapter extends HeaderFooterRecyclerViewAdapter {

    /**
     * Held by reference, not copied; null counts as zero content rows.
     */
    private List<MusicRecommendedTrack> tracks;
    private AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;
    /**
     * Read only when the footer cell is created, so it should be set before the footer is first
     * built; setting it later does not reach an existing footer.
     */
    private View.OnClickListener onShowMoreListener;
    private boolean showSpinner;
    @Nullable
    private final String playingFrom;
    @Nullable
    private final String playingFromArea;

    @Override
    public int getContentCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public String getId(int position) {
        // Positions at or past the content count return null, so a footer position yields no id.
        return position < getContentCount() ? tracks.get(position).getId() : null;
    }

    public TracksRecommendationsAdapter(AddRemoveListener addRemoveListener,
                                        PlayCallback playCallback,
                                        @Nullable String playingFrom,
                                        @Nullable String playingFromArea) {
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        // The placeholder image id is fetched from remote config each time a content cell is
        // created, not once per adapter.
        return new TracksRecyclerViewHolderRecommendations(parent,
                addRemoveListener,
                playCallback,
                playingFrom,
                playingFromArea,
                Engine.getInstance().getConfigManager().getRemoteConfig().getTrackPlaceholderImagePid());
    }

    @Override
    public RecyclerView.ViewHolder getFooterCell(ViewGroup parent) {
        return new ClipsRecyclerViewHolderShowMoreCell(parent, onShowMoreListener);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {
        ((TracksRecyclerViewHolderRecommendations) holder).setTrack(tracks.get(position));
    }

    @Override
    public void bindFooterCell(RecyclerView.ViewHolder holder) {

        ((ClipsRecyclerViewHolderShowMoreCell) holder).setShowSpinner(showSpinner);

        // Always make the spinner's footer span the width of the page to get it centralised
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; params of any other
        // type would make it throw.
        lp.setFullSpan(true);
    }

    public void setOnShowMoreListener(View.OnClickListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
    }

    public void setTracks(List<MusicRecommendedTrack> tracks) {
        // Stored by reference, so changes the caller makes to this list show up in the adapter
        // without any notify call.
        this.tracks = tracks;
    }

    /**
     * Show or hide the footer spinner
     *
     * @param showSpinner true or false to show or hide
     */
    public void setShowSpinner(boolean showSpinner) {
        this.showSpinner = showSpinner;
        // Only the footer is redrawn, so content rows are not rebound when the spinner toggles.
        notifyFooterChanged();
    }
}
