/*
 * Feeds station cards to the cold-start grid. It keeps the list given to setStations and, on each
 * bind, asks the controller whether that station is followed or has a request pending, so cards
 * show controller state as of that bind. Callers must call notifyDataSetChanged after changing the
 * list or the controller state.
 */
package uk.co.quarator.music.ui.coldstart.stations;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicStation;

public class ColdStartStationsAdapter extends BaseRecyclerViewAdapter {

    public interface StationClickListener {
        void stationClicked(MusicStation station);
    }

    private StationClickListener stationClickListener;
    private ColdStartController coldStartController;

    /**
     * Starts empty so getItemCount is 0 before the first setStations; setStations stores the given
     * list itself.
     */
    private List<MusicStation> stations = new ArrayList<>();

    public ColdStartStationsAdapter(StationClickListener stationClickListener, ColdStartController coldStartController) {
        this.coldStartController = coldStartController;
        this.stationClickListener = stationClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row is a station card that reports clicks to the same
        // listener.
        return new ColdStartRecyclerViewHolderStationCell(parent, stationClickListener);
    }

    public void setStations(List<MusicStation> stations) {
        this.stations = stations;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicStation station = this.stations.get(position);
        boolean followed = coldStartController.followedStations().contains(station.getId());
        // True when a request in either direction is pending, which makes the card show its
        // spinner.
        boolean requesting = coldStartController.isRequestingFollowStation(station.getId()) || coldStartController.isRequestingUnfollowStation(station.getId());
        ((ColdStartRecyclerViewHolderStationCell) holder).setStation(station, followed, requesting);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public String getId(int position) {
        // Returns null for every position.
        return null;
    }
}
