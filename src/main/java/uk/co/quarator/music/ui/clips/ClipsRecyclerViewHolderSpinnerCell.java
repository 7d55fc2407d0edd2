/*
 * Holds a loading row that shows a spinner while loading and a retry button after a failure; the
 * caller supplies the retry click handler.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;

public class ClipsRecyclerViewHolderSpinnerCell extends RecyclerView.ViewHolder {

    private View spinner;
    private View buttonParent;

    public ClipsRecyclerViewHolderSpinnerCell(ViewGroup parent, View.OnClickListener retryOnClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_provider_spinner, parent, false));
        spinner = itemView.findViewById(R.id.spinner);
        buttonParent = itemView.findViewById(R.id.retry_button_parent);

        itemView.findViewById(R.id.retry_button).setOnClickListener(retryOnClickListener);
    }

    /**
     * True hides the spinner and shows the retry parent, and false does the reverse, so exactly
     * one of them is visible after each call.
     */
    public void setHasError(boolean hasError) {
        spinner.setVisibility(hasError?View.INVISIBLE:View.VISIBLE);
        buttonParent.setVisibility(hasError?View.VISIBLE:View.INVISIBLE);
    }
}
