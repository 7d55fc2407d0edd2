/*
 * Lists a user's favourite clips beneath a single header row, with an optional footer row after
 * the clips. setClips stores a copy, so notifyClipRemoved can remove rows from this adapter's list
 * without changing the caller's list. A null list means nothing is loaded, and in that case the
 * footer is not counted. getContentViewType treats every position after the last clip as the
 * footer, and binding skips it.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipsMyFavouritesAdapter extends HeaderFooterRecyclerViewAdapter {

	/**
	 * getContentCell compares against the literal 999 rather than this constant, so the two must
	 * be changed together.
	 */
	private static final int FOOTER = 999;
	private final AddRemoveListener addRemoveListener;
	private final ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected;
	private List<PulpClip> clips;
	private ClipsRecyclerViewHolderFavoritesHeaderCell.HeaderInfo headerInfo;
	private boolean showFooter;
	private PlayCallback playCallback;

	public ClipsMyFavouritesAdapter(AddRemoveListener addRemoveListener, ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected, PlayCallback playCallback){

		this.addRemoveListener = addRemoveListener;
		this.clipsSelected = clipsSelected;
		this.playCallback = playCallback;
	}

	public void setClips(List<PulpClip> clips) {
		// Null is kept as null rather than turned into an empty list, so getContentCount can tell
		// "not loaded" from "no favourites".
		this.clips = (clips == null)? null : new ArrayList<>(clips);
	}

	public List<PulpClip> getClips() {
		return clips;
	}

	public void setHeaderInfo(ClipsRecyclerViewHolderFavoritesHeaderCell.HeaderInfo headerInfo) {
		this.headerInfo = headerInfo;
		// The header sits at position 0, so it is rebound only when the base class reports that it
		// is shown.
		if (isShowHeader()) {
			notifyItemChanged(0);
		}
	}

	public ClipsRecyclerViewHolderFavoritesHeaderCell.HeaderInfo getHeaderInfo() {
		return headerInfo;
	}


	@Override
	public int getContentCount() {
		// For example, 5 clips with showFooter set gives 6; a null list gives 0 even when
		// showFooter is set.
		int numberClips = (clips == null)? 0 : clips.size();
		// the footer row only counts once clips are loaded
		int footerAdd = (clips != null && showFooter)? 1 : 0;
		return numberClips + footerAdd;
	}

	@Override
	public String getId(int position) {
		return null;
	}

	@Override
	public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
		return new ClipsRecyclerViewHolderFavoritesHeaderCell(parent, playCallback);
	}

	@Override
	public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
		return (viewType == 999) ?
				new ClipsRecyclerViewHolderFavoritesFooterCell(parent) :
				new ClipsRecyclerViewHolderClipsCell(parent, true, addRemoveListener, clipsSelected);
	}

	@Override
	public void bindHeaderCell(RecyclerView.ViewHolder holder) {
		ClipsRecyclerViewHolderFavoritesHeaderCell cell = (ClipsRecyclerViewHolderFavoritesHeaderCell) holder;
		cell.setHeaderInfo(headerInfo);
	}

	@Override
	public void bindContentCell(RecyclerView.ViewHolder viewHolder, int position) {
		// The footer row has no clip, so it needs no binding.
		if (getContentViewType(position) != FOOTER) {
			((ClipsRecyclerViewHolderClipsCell) viewHolder).setClip(clips.get(position));
		}
	}

	@Override
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	@Override
	public int getContentViewType(int position) {
		// Any position at or past the clip count is the footer; with 5 clips, position 5 gives
		// FOOTER.
		return (position < clips.size()) ? super.getContentViewType(position) : FOOTER;
	}

	public void notifyClipRemoved(String clipPid) {
		if (clips != null) {
			// Only the first clip with a matching pid is removed, and an unknown pid changes
			// nothing. The notified position is offset by headerCount, so with one header, list
			// index 2 is adapter position 3.
			for (int i = 0; i < clips.size(); i++) {
				if (clips.get(i).getPid().equals(clipPid)) {
					clips.remove(i);
					notifyItemRemoved(headerCount + i);
					break;
				}
			}
		}
	}

}
