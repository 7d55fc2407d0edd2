/*
 * Holds the footer row of the favourites list, inflating the footer layout into the parent without
 * attaching it; it binds no data.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import uk.co.quarator.music.R;

public class ClipsRecyclerViewHolderFavoritesFooterCell extends RecyclerView.ViewHolder {
    public ClipsRecyclerViewHolderFavoritesFooterCell(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_favorites_footer, parent, false));
    }
}
