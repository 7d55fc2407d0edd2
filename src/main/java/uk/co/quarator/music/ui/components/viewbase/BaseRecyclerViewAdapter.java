/*
 * Base for RecyclerView adapters that holds shared list state for subclasses. It stores flags for
 * hidden data, paging and error, plus a retry click listener. HeaderFooterRecyclerViewAdapter
 * reads these to count items and to build and bind its footer cell. Subclasses must give a string
 * id for each position.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, HeaderFooterRecyclerViewAdapter reports zero items, including any header and
     * footer.
     */
    private boolean dataHidden;
    private boolean shouldPage;
    /**
     * Read when the footer cell is bound, to switch it into its error state.
     */
    private boolean hasError;
    /**
     * Passed to the footer cell when it is created, so changing it later does not affect footer
     * cells that already exist.
     */
    private View.OnClickListener retryListener;

    public BaseRecyclerViewAdapter() {
    }

    public void setDataHidden(boolean dataHidden) {
        this.dataHidden = dataHidden;
    }

    public boolean isDataHidden() {
        return dataHidden;
    }

    public void setShouldPage(boolean shouldPage) {
        this.shouldPage = shouldPage;
    }

    public boolean shouldPage() {
        return shouldPage;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean hasError() {
        return hasError;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public View.OnClickListener getRetryListener() {
        return retryListener;
    }

    public abstract String getId(int position);
}
