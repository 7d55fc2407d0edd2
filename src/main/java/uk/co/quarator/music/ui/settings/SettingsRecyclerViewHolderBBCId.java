/*
 * Holds one settings list row inflated from its own layout, whose main container takes a click
 * listener given by the adapter.
 */
package uk.co.quarator.music.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;

public class SettingsRecyclerViewHolderBBCId extends RecyclerView.ViewHolder {
    private final View mainContainer;

    public SettingsRecyclerViewHolderBBCId(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_settings_bbcid, parent, false));
        mainContainer = itemView.findViewById(R.id.settings_main_container);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Replaces any earlier listener. Passing null leaves the row with no click handler.
        mainContainer.setOnClickListener(onClickListener);
    }
}
