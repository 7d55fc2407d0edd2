/*
 * A plain RecyclerView view holder that only wraps the given item view and adds no fields or
 * binding.
 */
package uk.co.quarator.music.ui.coldstart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColdStartRecyclerViewHolderSpacer extends RecyclerView.ViewHolder {

    public ColdStartRecyclerViewHolderSpacer(final View itemView) {
        super(itemView);
    }
}
