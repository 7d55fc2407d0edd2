/*
 * Supplies the time filter list: fetchData copies the controller's available times in reverse
 * order, builds a display string and a content description for each, and marks the controller's
 * current time as selected. onFilterSelect indexes that reversed copy, so the order shown and the
 * order used for lookup match.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.music.ui.filter.FilterDataProvider;

public class TracksFindTimeDataProvider extends FilterDataProvider
{
    private List<FindATrackTime> times;
    private final Context context;

    public TracksFindTimeDataProvider(Listener listener, Context context)
    {
        super(listener);
        this.context = context;
    }

    @Override
    public void fetchData()
    {
        List<FindATrackTime> availableTimes = Engine.getInstance().getTracksController().availableTimes(context);
        
        //copy the available times in reverse order
        times = new ArrayList<>();

        // For example, available times [a, b, c] become [c, b, a], so picking index 0 selects c.
        for (int i = availableTimes.size() - 1; i >= 0; i--)
        {   
            times.add(availableTimes.get(i));
        }
        
        
        // The two lists run in parallel with times, one label and one spoken description for each
        // entry.
        List<String> timeStrings = new ArrayList<>();
        List<String> timeCDStrings = new ArrayList<>();
        
        for (FindATrackTime time : times)
        {
            timeStrings.add(time.getLongDisplayString(context));
            timeCDStrings.add(time.getContentDescription());
        }

        // The current choice is passed in its long display form, the same text each entry uses, so
        // it can be matched against the labels.
        dataReceived(timeStrings, timeCDStrings, Engine.getInstance().getTracksController().getFindATrackTime().getLongDisplayString(context));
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
        // Indexes the reversed copy stored in fetchData, not the controller's original order.
        Engine.getInstance().getTracksController().setFindATrackTime(times.get(index));
    }
}
