/*
 * One section of a SectionedRecyclerViewAdapter: it supplies its own view holders, local
 * positions, local view types and ids. It sends change notifications to its parent, which turns
 * section-relative positions into positions in the combined list.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionAdapter {
    private SectionedRecyclerViewAdapter parent;

    /**
     * Set again by the parent each time it recomputes counts and offsets.
     */
    protected void setParent(SectionedRecyclerViewAdapter parent) {
        this.parent = parent;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();

    public abstract String getId(int position);

    public int getItemViewType(int position) {
        return 0;
    }

    public final void notifyDataSetChanged() {
        //Cant call on ourselves - so delegate this up to the parent
        if (parent != null) {
            parent.notifyDataSetChanged();
        }
    }

    public final void notifyItemCountChanged() {
        // Only marks the parent's cached count as stale; the RecyclerView itself is not told.
        if (parent != null) {
            parent.notifyItemCountChanged();
        }
    }

    /**
     * positionStart is relative to this section; the parent adds the section's offset.
     */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (parent != null) {
            parent.notifySectionItemRangeInserted(this, positionStart, itemCount);
        }
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (parent != null) {
            parent.notifySectionItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    public void notifyItemChanged(int position) {
        if (parent != null) {
            parent.notifySectionItemChanged(this, position);
        }
    }
}
