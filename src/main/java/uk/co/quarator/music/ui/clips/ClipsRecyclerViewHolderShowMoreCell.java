/*
 * Holds the "show more" row, which swaps between a button and a progress spinner; the caller
 * supplies the button's click handler.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import uk.co.quarator.music.R;

public class ClipsRecyclerViewHolderShowMoreCell extends RecyclerView.ViewHolder {
    /**
     * Field initialisers run after the super call has inflated the layout, so itemView is already
     * set here.
     */
    private View showMoreButtonContainer = itemView.findViewById(R.id.show_more_button_container);
    private ProgressBar spinner;

    public ClipsRecyclerViewHolderShowMoreCell(ViewGroup parent, View.OnClickListener showMoreOnClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_show_more_spinner, parent, false));
        Button b = (Button) itemView.findViewById(R.id.show_more_button);
        b.setOnClickListener(showMoreOnClickListener);

        spinner = (ProgressBar) itemView.findViewById(R.id.show_more_spinner);
        // The spinner starts hidden; the button container's initial visibility comes from the
        // layout.
        spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes exactly one of the spinner or the button container visible at a time.
     */
    public void setShowSpinner(boolean showSpinner) {
        if (showSpinner) {
            spinner.setVisibility(View.VISIBLE);
            showMoreButtonContainer.setVisibility(View.INVISIBLE);
        }
        else {
            spinner.setVisibility(View.INVISIBLE);
            showMoreButtonContainer.setVisibility(View.VISIBLE);
        }
    }


}
