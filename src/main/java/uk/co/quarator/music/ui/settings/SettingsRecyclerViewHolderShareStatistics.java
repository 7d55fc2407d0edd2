/*
 * Holds the row for switching statistics sharing on and off. Tapping anywhere on the row flips the
 * switch.
 */
package uk.co.quarator.music.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import uk.co.quarator.music.R;

public class SettingsRecyclerViewHolderShareStatistics extends RecyclerView.ViewHolder {
    final SwitchCompat shareSwitch;

    public SettingsRecyclerViewHolderShareStatistics(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_settings_share_analytics, parent, false));
        shareSwitch = (SwitchCompat) itemView.findViewById(R.id.settings_share_switch);
        itemView.findViewById(R.id.settings_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping through setChecked fires the checked listener, so a row tap reaches the
                // same handler as a tap on the switch.
                shareSwitch.setChecked(!shareSwitch.isChecked());
            }
        });
    }

    public void setShareSwitchCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        shareSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * setChecked notifies any listener already set when the state changes. If the listener is
     * attached before this call, binding the stored value can trigger it.
     */
    public void setShareStatistics(boolean shareStatistics) {
        shareSwitch.setChecked(shareStatistics);
    }
}
