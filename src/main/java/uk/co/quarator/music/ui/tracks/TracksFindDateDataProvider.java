/*
 * Supplies the date filter list: fetchData reads the available dates and the current choice from
 * the tracks controller, turns them into labels using the same on-prefix rule as the header, and
 * passes both to dataReceived. onFilterSelect maps the chosen index back into the dates list, so
 * fetchData must run first, and the labels must keep the same order as that list.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.ui.filter.FilterDataProvider;

public class TracksFindDateDataProvider extends FilterDataProvider
{
    private List<FindATrackDate> dates;
    private final Context context;

    public TracksFindDateDataProvider(Listener listener, Context context)
    {
        super(listener);
        this.context = context;
    }

    @Override
    public void fetchData()
    {
        
        // Kept in a field so onFilterSelect can turn a list index back into a date object.
        dates = Engine.getInstance().getTracksController().availableDates(context);
        FindATrackDate selectedDate = Engine.getInstance().getTracksController().getFindATrackDate();
        String selectedDateString = null;
        
        List<String> stringDates = new ArrayList<>();
        
        for (FindATrackDate date : dates)
        {
            if (date.shouldAppendOn())
            {
                stringDates.add(context.getString(R.string.tracks_find_track_on) + " " + date.getDisplayString(context));
            }
            else
            {
                stringDates.add(date.getDisplayString(context));
            }

            // When a date equals the current choice, its label is the last one added; if none
            // match, the value stays null, and if several match, the last one wins.
            selectedDateString = date.equals(selectedDate) ? stringDates.get(stringDates.size() - 1) : selectedDateString;
        }

        dataReceived(stringDates, selectedDateString);
    }

    @Override
    public boolean isFetchingData()
    {
       // Loading is finished inside fetchData, so this provider never reports work in progress.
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
        // The index points into dates because stringDates was built from it one entry per date, in
        // the same order.
        Engine.getInstance().getTracksController().setFindATrackDate(dates.get(index), context);
    }
}
