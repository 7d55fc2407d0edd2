/*
 * Backs the My Tracks list: one header cell showing the track count and the export bar, followed
 * by one content cell per PulpTrack. The base HeaderFooterRecyclerViewAdapter asks for counts and
 * creates and binds cells through the overridden hooks. Callers push data in with setTracks and
 * setTrackCount and must trigger a refresh themselves, since neither setter notifies.
 * notifyTrackRemoved edits the held list in place and animates just that row.
 */
package uk.co.quarator.music.ui.tracks;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.music.ui.tracks.export.ExportUIController;
import uk.co.quarator.pulp.model.PulpTrack;

/**
 * Represent the list of the user's tracks, below a header with the track count and export bar
 */

public class TracksMyTracksAdapter extends HeaderFooterRecyclerViewAdapter {

    /**
     * Private copy of the caller's list, or null before the first setTracks; null is treated as
     * zero content rows.
     */
    private List<PulpTrack> tracks;
    /**
     * Shown in the header and kept apart from the list, so it need not match the number of rows
     * held.
     */
    private int trackCount;
    private AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;
    private final ExportUIController exportUIController;
    private final String placeHolderImagePid;

    @Override
    public int getContentCount() {
        return tracks == null ? 0 : tracks.size();
    }

    public TracksMyTracksAdapter(AddRemoveListener addRemoveListener,
                                 PlayCallback playCallback,
                                 String placeHolderImagePid,
                                 ExportUIController exportUIController) {
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.placeHolderImagePid = placeHolderImagePid;
        this.exportUIController = exportUIController;
    }

    @Override
    public String getId(int position) {
        return null; // not supported on this page
    }

    @Override
    public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
        return new TracksRecyclerViewHolderMyTracksHeader(parent);
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        // Every content cell shares the same listener, play callback and placeholder image id
        // given to this adapter.
        return new TracksRecyclerViewHolderMyTracks(parent, addRemoveListener, playCallback, placeHolderImagePid);
    }

    @Override
    public void bindHeaderCell(RecyclerView.ViewHolder holder) {
        ((TracksRecyclerViewHolderMyTracksHeader) holder).setTrackCount(trackCount);
        ((TracksRecyclerViewHolderMyTracksHeader) holder).setExportUIController(exportUIController);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {
        ((TracksRecyclerViewHolderMyTracks) holder).setTrack(tracks.get(position));
    }

    public void setTracks(List<PulpTrack> tracks) {
        // Copying means removals made by notifyTrackRemoved do not change the caller's list, and
        // later caller edits do not reach the adapter.
        this.tracks = tracks == null ? null : new ArrayList<>(tracks);
    }


    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public List<PulpTrack> getTracks() {
        return tracks;
    }

    /**
     * Removes only the first track whose id equals the given one, and does nothing if the list is
     * null or nothing matches. The adapter position adds headerCount, so with one header the track
     * at index 2 is reported removed at position 3. trackCount is left unchanged, so the header
     * text is not updated here.
     */
    public void notifyTrackRemoved(String pulpTrackId) {
        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getId().equals(pulpTrackId)) {
                    tracks.remove(i);
                    notifyItemRemoved(headerCount + i);
                    return;
                }
            }
        }
    }
}
