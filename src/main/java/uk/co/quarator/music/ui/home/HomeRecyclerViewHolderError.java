/*
 * Holds a cell inflated from a fixed layout resource, not attached to the parent, with no binding
 * of its own.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class HomeRecyclerViewHolderError extends RecyclerView.ViewHolder {

    public HomeRecyclerViewHolderError(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(2130903083, parent, false));
    }

}
