/*
 * Renders the header above the user's tracks: a text with the track count and an export bar. The
 * adapter creates it and, on each bind, sets the count and hands the same ExportUIController to
 * the bar as both its listener and its data provider.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.tracks.export.ExportBarView;
import uk.co.quarator.music.ui.tracks.export.ExportUIController;

/**
 * Manage rendering of header above list of user's tracks on the My Tracks screen
 */

public class TracksRecyclerViewHolderMyTracksHeader  extends RecyclerView.ViewHolder {

    private final Context context;

    private final TextView trackCountText;
    private final ExportBarView exportBarView;

    public TracksRecyclerViewHolderMyTracksHeader(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tracks_my_tracks_header, parent, false));

        trackCountText = (TextView) itemView.findViewById(R.id.my_music_count);
        exportBarView = (ExportBarView) itemView.findViewById(R.id.export_bar_container);

        context  = parent.getContext();
    }

    public void setTrackCount(int trackCount) {

        // The count is appended straight after the string resource, so a resource of "Tracks: "
        // with 12 gives "Tracks: 12"; any spacing must come from the resource itself.
        String text  = context.getString(R.string.tracks_my_tracks_header) + trackCount;

        trackCountText.setText(text);
    }

    public void setExportUIController(ExportUIController exportUIController) {
        // One controller fills both roles, so the bar's actions and its data come from the same
        // object.
        exportBarView.setExportBarListener(exportUIController);
        exportBarView.setExportBarDataProvider(exportUIController);
    }
}
