/*
 * Feeds a clip list and a filter-name header into the header/footer base adapter. The content
 * count comes from the stored list and is 0 while it is null. Each content cell is a clips cell
 * wired to the shared selection callback. The header is inflated from all_header and shows the
 * filter name. The setters only store values and notify nothing themselves, so the caller must
 * trigger the redraw.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicClip;

public class ClipsAllAdapter extends HeaderFooterRecyclerViewAdapter {

    private final ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected;

    private List<MusicClip> clips;
    private String filterName;

    public ClipsAllAdapter(ClipsRecyclerViewHolderClipsCell.ClipsSelected clipsSelected) {
        this.clipsSelected = clipsSelected;
    }

    public void setClips(List<MusicClip> clips) {
        this.clips = clips;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public int getContentCount() {
        return (clips == null) ? 0 : clips.size();
    }

    @Override
    public String getId(int adapterPosition) {
        // Returns null for every position.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        return new ClipsRecyclerViewHolderClipsCell(parent, false, null, clipsSelected);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.all_header, parent, false);

        ClipsRecyclerViewHolderAllHeaderCell clipsHeaderViewHolder = new ClipsRecyclerViewHolderAllHeaderCell(view, parent.getContext());

        return clipsHeaderViewHolder;
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int adapterPosition) {
        ClipsRecyclerViewHolderClipsCell viewHolder = (ClipsRecyclerViewHolderClipsCell) holder;
        // Indexes the list directly with the given position, so clips must be non-null whenever
        // content cells are bound; getContentCount keeps the count at 0 while it is null.
        viewHolder.setClip(clips.get(adapterPosition));
    }

    @Override
    public void bindHeaderCell(RecyclerView.ViewHolder holder) {
        ClipsRecyclerViewHolderAllHeaderCell headerViewHolder = (ClipsRecyclerViewHolderAllHeaderCell) holder;
        // filterName may be null, which ClipsFragmentAll passes when no genre filter is selected.
        headerViewHolder.setFilterName(filterName);
    }


}
