/*
 * Lays out one home section as a header row, its content rows and an optional footer button row,
 * with an error row standing in for the content when showError is set. Subclasses supply only the
 * content count, the content view holders and their binding; this class maps adapter positions to
 * cell types and shifts content positions by one for the header. Header, footer and error rows
 * span the full width, which ties the adapter to a StaggeredGridLayoutManager. The text and flag
 * setters change fields only, so they show on screen only after the rows are bound again.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.ui.components.viewbase.SectionAdapter;

public abstract class HomeSectionAdapter extends SectionAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int HEADER_CELL = 0;
    private final static int CONTENT_CELL = 1;
    private final static int FOOTER_CELL = 2;
    private final static int ERROR_CELL = 3;

    private String headerText;
    private boolean displayArrow = true;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private boolean showButton = true;
    private boolean showError;

    public HomeSectionAdapter(String headerText, String buttonText, View.OnClickListener clickListener) {
        this.headerText = headerText;
        this.buttonText = buttonText;
        this.buttonClickListener = clickListener;
    }

    public void setButtonText(String buttonText){
        this.buttonText = buttonText;
    }

    public void setButtonDisplayArrow(boolean showArrow){
        this.displayArrow = showArrow;
    }

    @Override
    public int getItemCount() {
        // With 5 content items and the button shown this gives 7 rows: header, 5 content rows and
        // footer; without the button it gives 6. An empty section returns 0, so even the header is
        // hidden, while showError counts as one content row, giving 3 rows.
        return sectionContentCount() == 0 ? 0 : (sectionContentCount() + (showButton ? 2 : 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType){
            case HEADER_CELL:
                viewHolder = new HomeRecyclerViewHolderHeader(parent);
                // Full span makes the row cross every column of the staggered grid rather than
                // sitting in one cell.
                setFullWidth(viewHolder);
                break;
            case FOOTER_CELL:
                viewHolder = new HomeRecyclerViewHolderFooter(parent);
                setFullWidth(viewHolder);
                break;
            case ERROR_CELL:
                viewHolder = new HomeRecyclerViewHolderError(parent);
                setFullWidth(viewHolder);
                break;
            default:
                viewHolder = getContentCell(parent);
        }

        return viewHolder;
    }

    /**
     * Assumes the RecyclerView uses a StaggeredGridLayoutManager; other layout params would make
     * this cast throw ClassCastException.
     */
    private void setFullWidth(RecyclerView.ViewHolder viewHolder) {
        ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case HEADER_CELL:
                bindHeaderCell(holder);
                break;
            case FOOTER_CELL:
                bindFooterCell(holder);
                break;
            case CONTENT_CELL:
                // Subtracting one removes the header, so subclasses get zero-based content
                // indices.
                bindContentCell(holder, position - 1);
                break;
            case ERROR_CELL:
                bindErrorCell(holder);
                break;
            default:
                //Do Nothing
        }
    }

    protected int sectionContentCount() {
        // An error replaces all content with a single row, whatever getContentCount returns.
        return showError ? 1 : getContentCount();
    }

    public void bindHeaderCell(RecyclerView.ViewHolder holder) {
        ((HomeRecyclerViewHolderHeader) holder).setHeaderText(headerText);
    }

    public abstract void bindContentCell(RecyclerView.ViewHolder holder, int position);

    public void bindFooterCell(RecyclerView.ViewHolder holder) {
        ((HomeRecyclerViewHolderFooter) holder).setButtonText(buttonText);
        ((HomeRecyclerViewHolderFooter) holder).setButtonDisplayArrow(displayArrow);
        ((HomeRecyclerViewHolderFooter) holder).setButtonOnClickListener(buttonClickListener);
    }

    public void bindErrorCell(RecyclerView.ViewHolder holder) {
        //Do Nothing
    }

    public abstract int getContentCount();

    public abstract RecyclerView.ViewHolder getContentCell(ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        // With 5 content items, position 0 is the header, 1 to 5 are content (or the error row
        // when showError is set) and 6 is the footer. When the button is hidden, getItemCount
        // stops before position 6, so no footer type is produced.
        return position == 0 ? HEADER_CELL : position >= (sectionContentCount() + 1) ? FOOTER_CELL : showError ? ERROR_CELL : CONTENT_CELL;
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        // Callers pass content indices; adding one skips the header row, so content index 0 is
        // notified as adapter position 1.
        super.notifyItemRangeInserted(positionStart + 1, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        super.notifyItemRangeRemoved(positionStart + 1, itemCount);
    }

    /**
     * Changes the row count from getItemCount, so the list needs refreshing after this is called.
     */
    protected void setShowButton(boolean showButton){
        this.showButton = showButton;
    }

    @Override
    public void notifyItemChanged(int position) {
        super.notifyItemChanged(position + 1);
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public boolean getShowError(){
        return showError;
    }
}
