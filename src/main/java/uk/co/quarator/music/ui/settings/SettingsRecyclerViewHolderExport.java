/*
 * Holds one export settings row with a label, a clickable container, a progress spinner and an
 * error marker. setDetails derives all four views' states from three flags.
 */
package uk.co.quarator.music.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class SettingsRecyclerViewHolderExport extends RecyclerView.ViewHolder {
    private final TextView textView;
    private final View clickable;
    private final View spinner;
    private final View erroView;

    public SettingsRecyclerViewHolderExport(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_settings_export, parent, false));
        textView = (TextView) itemView.findViewById(R.id.settings_item_text);
        clickable = itemView.findViewById(R.id.settings_main_container);
        spinner = itemView.findViewById(R.id.progress_spinner);
        erroView = itemView.findViewById(R.id.settings_exported_in_error);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickable.setOnClickListener(listener);
    }

    public void setDetails(boolean isLinked, boolean isSuspended, boolean inError) {
        // The row is enabled when linked and not suspended, or whenever it is in error. For
        // example, linked=true, suspended=true, error=false gives disabled at 0.6 alpha with the
        // spinner shown. Adding error=true instead enables it and shows the error view.
        boolean itemEnabled = (isLinked && !isSuspended) || inError;

        textView.setAlpha(itemEnabled ? 1f : 0.6f);
        clickable.setEnabled(itemEnabled);
        spinner.setVisibility(isSuspended ? View.VISIBLE : View.GONE);
        erroView.setVisibility(inError ? View.VISIBLE : View.GONE);
    }
}
