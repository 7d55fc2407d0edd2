/*
 * Holds a plain text settings row whose container takes a click listener.
 */
package uk.co.quarator.music.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class SettingsRecyclerViewHolderStandard extends RecyclerView.ViewHolder {
    private final TextView textView;
    private final View clickable;

    public SettingsRecyclerViewHolderStandard(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_settings_buton, parent, false));
        textView = (TextView) itemView.findViewById(R.id.settings_item_text);
        clickable = itemView.findViewById(R.id.settings_main_container);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setClickListener(View.OnClickListener listener) {
        // The listener goes on the main container rather than the text, so the whole row responds.
        clickable.setOnClickListener(listener);
    }
}
