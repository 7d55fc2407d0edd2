/*
 * Supplies a single full-width cell whose action button runs the click listener given at
 * construction; the section gives no ids and keeps the base class's view type.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.ui.components.viewbase.SectionAdapter;

public class HomeFindATrackSectionAdapter extends SectionAdapter {

    private View.OnClickListener buttonClickListener;

    public HomeFindATrackSectionAdapter(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public int getItemCount() {
        // Exactly one cell, whatever the data.
        return 1;
    }

    @Override
    public String getId(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = new HomeRecyclerViewHolderFindATrack(parent);
        ((StaggeredGridLayoutManager.LayoutParams)ret.itemView.getLayoutParams()).setFullSpan(true);
        return ret;
    }

    /**
     * The listener is set on every bind, so a recycled holder carries this adapter's listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HomeRecyclerViewHolderFindATrack)holder).setButtonOnClickListener(buttonClickListener);
    }
}
