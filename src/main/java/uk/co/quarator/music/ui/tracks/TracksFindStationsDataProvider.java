/*
 * Supplies the station filter list: entry 0 is an extra "all stations" option and every cold-start
 * station follows, each label starting with the on-prefix. Two image-id lists run in parallel with
 * the labels, one placeholder entry first and then one per station. The selected label is the
 * single current station when exactly one is chosen, otherwise the all-stations entry.
 * onFilterSelect reverses the offset of one to map a list index back to stations, so fetchData
 * must run before it.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.StationIconProvider;
import uk.co.quarator.music.ui.filter.FilterDataProvider;
import uk.co.quarator.musicservice.model.MusicStation;

public class TracksFindStationsDataProvider extends FilterDataProvider
{
    private List<MusicStation> musicStations;
    private final Context context;

    public TracksFindStationsDataProvider(Listener listener, Context context)
    {
        super(listener);
        this.context = context;
    }

    @Override
    public void fetchData()
    {
        // Kept in a field so onFilterSelect can turn an index back into stations; its order sets
        // the order of the labels.
        musicStations = Engine.getInstance().getStationsProvider().coldStartStations();

        List<String> stationNames = new ArrayList<>();
        List<Integer> centreCroppedImages = new ArrayList<>();
        List<Integer> insideCroppedImages = new ArrayList<>();
        // The same prefix is used for every label and for the selected value, so the selected
        // string matches one of the list entries exactly.
        String prefix = context.getString(R.string.tracks_find_track_on) + " ";

        // This synthetic entry moves every real station down one place, so station i appears at
        // list index i + 1.
        stationNames.add(prefix + context.getString(R.string.all_radio_stations));
        centreCroppedImages.add(R.drawable.icon_bbc_radio_placeholder_square);
        insideCroppedImages.add(R.drawable.icon_bbc_radio_placeholder_square_inside_cropped);

        for (MusicStation musicStation : musicStations)
        {
            stationNames.add(prefix + musicStation.getDisplayNameShort());
            centreCroppedImages.add(StationIconProvider.getStationResourceId(musicStation.getId(), true, true));
            insideCroppedImages.add(StationIconProvider.getStationResourceId(musicStation.getId(), true, true));
        }
        
        List<MusicStation> currentStations = Engine.getInstance().getTracksController().getFindATrackStations();
        
        // With exactly one current station, the selection is that station's prefixed name; with
        // none or with several, it falls back to the all-stations label at index 0.
        dataReceived(stationNames, centreCroppedImages, insideCroppedImages, currentStations.size() == 1
                ? prefix + currentStations.get(0).getDisplayNameShort() : stationNames.get(0));
    }

    @Override
    public boolean isFetchingData()
    {
       return false;
    }

    @Override
    public boolean isError()
    {
        return false;
    }

    @Override
    public boolean hadNetworkError()
    {
        return false;
    }

    @Override
    public void onFilterSelect(int index, String string)
    {
        // Choosing the first entry selects the whole cold-start list, the same value
        // TracksFragment sets as the default.
        if (index == 0)
        {
            //all stations
            Engine.getInstance().getTracksController().setFindATrackStations(musicStations);
        }
        else
        {
            List<MusicStation> musicStationList = new ArrayList<>();
            // Undoes the offset of one: for example, list index 3 selects musicStations.get(2),
            // wrapped as a list of one station.
            musicStationList.add(musicStations.get(index - 1));
            Engine.getInstance().getTracksController().setFindATrackStations(musicStationList);
        }
    }
}
