/*
 * Builds a fixed settings list with one row for each Cell constant before COUNT, where a row's
 * position equals its constant's ordinal. getItemViewType gives the rows with their own holder
 * class a type equal to their position, and gives every other row one shared type.
 * onCreateViewHolder maps that type back to a Cell to choose the holder class. onBindViewHolder
 * uses the position to fill the row and attach listeners that forward clicks and the statistics
 * toggle to the SettingsAdapterListener. The flag setters do not notify the RecyclerView, so the
 * caller must notify it before the rows show a change.
 */
package uk.co.quarator.music.ui.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import uk.co.quarator.music.R;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * Declaration order is row order. COUNT is not shown; its ordinal, 7, is both the row count
     * and the shared view type.
     */
    enum Cell {
        BBC_ID,
        MY_GENRES,
        MY_STATIONS,
        EXPORT_SETTINGS,
        PARENTAL_CONTROLS,
        SHARE_STATISTICS,
        LOGO,
        COUNT
    }

    public interface  SettingsAdapterListener {

        void didSelectSignOut();
        void didSelectMyGenres();
        void didSelectMyStations();
        void didSelectLinkedServices();
        void didSelectParentalControls();

        void didToggleShareStatistics(boolean shareStatistics);
    }

    private Context context;
    /**
     * Called from every row listener below, so it must be set before any row is clicked.
     */
    SettingsAdapterListener listener;
    private boolean shareStatistics;
    /**
     * These three export flags are handed unchanged to the export row when it is bound.
     */
    private boolean exportEnabled;
    private boolean exportLoading;
    private boolean exportFailed;

    private View.OnClickListener bbcIdListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
        // The first row's click is reported as a sign-out request.
        listener.didSelectSignOut();
        }
    };

    private View.OnClickListener myGenresListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            listener.didSelectMyGenres();
        }
    };

    private View.OnClickListener myStationsListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            listener.didSelectMyStations();
        }
    };

    private View.OnClickListener exportSettingsListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            listener.didSelectLinkedServices();
        }
    };

    private View.OnClickListener parentalControlsListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            listener.didSelectParentalControls();
        }
    };

    private CompoundButton.OnCheckedChangeListener shareStatisticsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
            // This fires on every checked change, including a change made while binding if the
            // holder sets the switch state after attaching this listener.
            listener.didToggleShareStatistics(selected);
        }
    };

    public SettingsAdapter(Context context, SettingsAdapterListener listener, boolean shareStatistics) {
        super();
        this.context = context;
        this.listener = listener;
        this.shareStatistics = shareStatistics;
    }

    /**
     * This only stores the value, which the statistics row shows at its next bind.
     */
    public void setShareStatistics(final boolean shareStatistics) {
        this.shareStatistics = shareStatistics;
    }

    public void setExportEnabled(final boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
    }

    public void setExportLoading(final boolean exportLoading) {
        this.exportLoading = exportLoading;
    }

    public void setExportFailed(final boolean exportFailed) {
        this.exportFailed = exportFailed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;

        // viewType is either a special row's ordinal or 7. Cell.values()[7] is COUNT, which falls
        // to the default branch and gets a standard holder.
        Cell cell = Cell.values()[viewType];

        switch(cell) {
            case BBC_ID:
                holder = new SettingsRecyclerViewHolderBBCId(parent);
                break;
            case SHARE_STATISTICS:
                holder = new SettingsRecyclerViewHolderShareStatistics(parent);
                break;
            case EXPORT_SETTINGS:
                holder = new SettingsRecyclerViewHolderExport(parent);
                break;
            case LOGO:
                holder = new SettingsRecyclerViewHolderVersion(parent);
                break;
            default:
                holder = new SettingsRecyclerViewHolderStandard(parent);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The row at this position is the Cell with this ordinal, so its holder was created for
        // the matching type.
        Cell cell = Cell.values()[position];

        switch(cell) {

            case BBC_ID:
                ((SettingsRecyclerViewHolderBBCId) holder).setOnClickListener(bbcIdListener);
                break;
            case MY_GENRES:
                ((SettingsRecyclerViewHolderStandard) holder).setText(context.getString(R.string.settings_my_genres_title));
                ((SettingsRecyclerViewHolderStandard) holder).setClickListener(myGenresListener);
                break;
            case MY_STATIONS:
                ((SettingsRecyclerViewHolderStandard) holder).setText(context.getString(R.string.settings_my_stations_title));
                ((SettingsRecyclerViewHolderStandard) holder).setClickListener(myStationsListener);
                break;
            case EXPORT_SETTINGS:
                ((SettingsRecyclerViewHolderExport) holder).setDetails(exportEnabled, exportLoading, exportFailed);
                ((SettingsRecyclerViewHolderExport) holder).setClickListener(exportSettingsListener);
                break;
            case PARENTAL_CONTROLS:
                ((SettingsRecyclerViewHolderStandard) holder).setText(context.getString(R.string.settings_children_controls));
                ((SettingsRecyclerViewHolderStandard) holder).setClickListener(parentalControlsListener);
                break;
            case SHARE_STATISTICS:
                ((SettingsRecyclerViewHolderShareStatistics) holder).setShareStatistics(shareStatistics);
                ((SettingsRecyclerViewHolderShareStatistics) holder).setShareSwitchCheckedListener(shareStatisticsListener);
                break;
            case LOGO:
                // The version line is the brand name string followed by a fixed version suffix.
                String version = context.getString(R.string.brand_name) + " 1.0.2";
                ((SettingsRecyclerViewHolderVersion) holder).setVersionText(version);
                break;

        }

    }

    @Override
    public int getItemCount() {
        // 7, the number of constants declared before COUNT.
        return Cell.COUNT.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
        // rows with their own holder type use their position; all others share one standard type
        int type = getItemCount();
        switch (Cell.values()[position]) {
            case BBC_ID:
            case SHARE_STATISTICS:
            case EXPORT_SETTINGS:
            case LOGO:
                // A position is also the ordinal, so onCreateViewHolder can read the Cell back
                // from this type.
                type = position;
            break;
        }
        return type;
    }
}
