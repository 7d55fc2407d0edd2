/*
 * Lays out an optional single header, the subclass's content items, and an optional single footer
 * in one adapter. Positions map to view types in getItemViewType. onCreateViewHolder and
 * onBindViewHolder then send each type to overridable hooks and take the header offset off content
 * positions. The footer defaults to a spinner cell that shows the inherited error flag. Subclasses
 * supply getContentCount and, as needed, the content hooks.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderSpinnerCell;

public abstract class HeaderFooterRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    /**
     * Custom content view types must not use 0 or 2, because onCreateViewHolder sends those values
     * to the header and footer builders.
     */
    private static final int HEADER_CELL = 0;
    private static final int CONTENT_CELL = 1;
    private static final int FOOTER_CELL = 2;

    public int headerCount = 0;
    protected int footerCount = 0;

    public void setShowHeader(boolean showHeader) {
        headerCount = showHeader ? 1 : 0;
    }

    public void setShowFooter(boolean showFooter) {
        footerCount = showFooter ? 1 : 0;
    }

    @Override
    public void setShouldPage(boolean shouldPage) {
        // Controls the same footer count as setShowFooter, so whichever of the two is called last
        // decides whether the footer shows.
        footerCount = shouldPage ? 1 : 0;
    }

    public boolean isShowHeader() {
        return headerCount == 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;

        switch (viewType) {
            case HEADER_CELL:
                holder = getHeaderCell(parent);
                break;

            case FOOTER_CELL:
                holder = getFooterCell(parent);
                break;

            // Covers CONTENT_CELL and any custom type from getContentViewType.
            default:
                holder = getContentCell(parent, viewType);
                break;
        }

        return holder;
    }

    /**
     * Returns null unless overridden, so a subclass that shows a header must override this.
     */
    public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
        return null;
    }

    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        return null;
    }

    public RecyclerView.ViewHolder getFooterCell(ViewGroup parent) {
        // bindFooterCell casts to this class, so a subclass that overrides this must also override
        // bindFooterCell.
        return new ClipsRecyclerViewHolderSpinnerCell(parent, getRetryListener());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HEADER_CELL:
                bindHeaderCell(holder);
                break;

            case FOOTER_CELL:
                bindFooterCell(holder);
                break;

            default:
                // Subtracts the header offset, so content binding always uses zero-based content
                // indices.
                bindContentCell(holder, position - headerCount);
                break;
        }
    }

    public void bindHeaderCell(RecyclerView.ViewHolder holder) {}

    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {}

    public void bindFooterCell(RecyclerView.ViewHolder holder) {
        ((ClipsRecyclerViewHolderSpinnerCell) holder).setHasError(hasError());
    }

    @Override
    public int getItemCount() {
        return isDataHidden() ? 0 : getContentCount() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a header, 3 content items and a footer, position 0 is the header,
        // positions 1 to 3 are content indices 0 to 2, and position 4 is the footer.
        return position == 0 && headerCount > 0 ? HEADER_CELL :
                position < getContentCount() + headerCount ? getContentViewType(position - headerCount) :
                        FOOTER_CELL;
    }

    public int getContentViewType(int position) {
        return CONTENT_CELL;
    }

    public void notifyHeaderChanged() {
        if (headerCount == 1) {
            notifyItemChanged(0);
        }
    }

    public void notifyFooterChanged() {
        if (footerCount == 1) {
            // The footer sits straight after the header and all content, at position contentCount
            // + headerCount.
            notifyItemChanged(getContentCount() + headerCount);
        }
    }

    public abstract int getContentCount();
}
