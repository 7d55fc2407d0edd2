/*
 * Holds the settings row that shows the version text it is given.
 */
package uk.co.quarator.music.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class SettingsRecyclerViewHolderVersion extends RecyclerView.ViewHolder {
    private final TextView versionText;

    public SettingsRecyclerViewHolderVersion(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_settings_version, parent, false));
        versionText = (TextView) itemView.findViewById(R.id.settings_version);
    }

    public void setVersionText(String text) {
        versionText.setText(text);
    }
}
