/*
 * Adapts recommended clips into cells for a staggered grid, followed by a "show more" footer that
 * spans every column. setClips keeps the given list itself, not a copy, and sends no notification;
 * callers refresh the view themselves, as the fragment does through its controller listener. The
 * spinner flag is stored here and reaches the footer cell when notifyFooterChanged causes
 * bindFooterCell to run.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;

public class ClipsRecommendationsAdapter extends HeaderFooterRecyclerViewAdapter {

	private final AddRemoveListener addRemoveListener;
	private final StationsProvider stationsProvider;
	private final ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicRecommendedClip> recommendedClipListener;
	private final PlayCallback playCallback;
	private final String playingFrom;
	private final String playingFromArea;
	private boolean showSpinner;
	private View.OnClickListener onShowMoreListener;
	private List<MusicRecommendedClip> clips;

	public ClipsRecommendationsAdapter(AddRemoveListener addRemoveListener,
									   StationsProvider stationsProvider,
									   ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicRecommendedClip> recommendedClipListener,
									   PlayCallback playCallback,
									   String playingFrom,
									   String playingFromArea) {
		this.addRemoveListener = addRemoveListener;
		this.stationsProvider = stationsProvider;
		this.recommendedClipListener = recommendedClipListener;
		this.playCallback = playCallback;
		this.playingFrom = playingFrom;
		this.playingFromArea = playingFromArea;
	}




	public void setOnShowMoreListener(View.OnClickListener onShowMoreListener) {
		this.onShowMoreListener = onShowMoreListener;
	}



	public void setClips(List<MusicRecommendedClip> clips) {
		// No change is notified here; after setting clips, a caller must trigger a rebind for the
		// new list to appear.
		this.clips = clips;
	}

	public void setShowSpinner(boolean showSpinner) {
		this.showSpinner = showSpinner;
		// Only the footer row is rebound, so toggling the spinner leaves the clip cells untouched.
		notifyFooterChanged();
	}

	@Override
	public int getContentCount() {
		return (clips == null) ? 0 : clips.size();
	}

	@Override
	public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
		// viewType is ignored because every content row uses the same cell type; the footer comes
		// from getFooterCell.
		return new ClipsRecyclerViewHolderRecommendedCell<>(parent, addRemoveListener, stationsProvider, recommendedClipListener, playCallback, playingFrom,playingFromArea);
	}

	@Override
	public RecyclerView.ViewHolder getFooterCell(ViewGroup parent) {
		return new ClipsRecyclerViewHolderShowMoreCell(parent, onShowMoreListener);
	}

	@Override
	public void bindContentCell(RecyclerView.ViewHolder viewHolder, int position) {
		ClipsRecyclerViewHolderRecommendedCell cell = (ClipsRecyclerViewHolderRecommendedCell) viewHolder;
		cell.setClip(clips.get(position));
		// Both the clip details and the play button are bound from the same list entry.
		cell.setRecommendedPlayButton(clips.get(position));
	}

	@Override
	public void bindFooterCell(RecyclerView.ViewHolder viewHolder) {
		((ClipsRecyclerViewHolderShowMoreCell) viewHolder).setShowSpinner(showSpinner);
		// The cast expects StaggeredGridLayoutManager layout params; full span makes the footer
		// take a whole row across all columns instead of one column.
		ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
		((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
	}

	@Override
	public String getId(int position) {
		// Positions past the content, such as the footer, have no clip and return null.
		if (position < getContentCount()) {
			return clips.get(position).getPid();
		}
		return null;
	}
}
