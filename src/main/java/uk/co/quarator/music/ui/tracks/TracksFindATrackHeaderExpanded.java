/*
 * A collapsible-free header view that inflates a layout holding three drop-down buttons (date,
 * time, station) and a go button, and forwards each click to one optional Listener. Callers push
 * values in through the setters, which turn each value into a button title plus a spoken
 * description with a drop-down hint added. setLoading swaps the go label for a spinner and blocks
 * taps on the go button. The four click handlers read the listener field when clicked, so a
 * listener set at any time after construction takes effect at once.
 */
package uk.co.quarator.music.ui.tracks;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.music.ui.components.DropDownMenuButton;
import uk.co.quarator.musicservice.model.MusicStation;

public class TracksFindATrackHeaderExpanded extends FrameLayout implements TracksFindATrackDisplay
{
    private DropDownMenuButton date;
    private DropDownMenuButton time;
    private DropDownMenuButton station;
    private View goButton;
    private TextView goTextView;
    private ProgressBar progressBar;
    /**
     * Null until setFindATrackListener is called; each click handler checks it, so taps made
     * before then are dropped without error.
     */
    Listener listener;

    public TracksFindATrackHeaderExpanded(Context context)
    {
        super(context);
        initialise(context);
    }

    public TracksFindATrackHeaderExpanded(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise(context);
    }

    public TracksFindATrackHeaderExpanded(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialise(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TracksFindATrackHeaderExpanded(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialise(context);
    }

    /**
     * Field initialisers, including the four click listeners below, run right after super() and
     * before this call, so the listeners handed to the buttons here are already non-null.
     */
    private void initialise(Context context)
    {
        // Passing this view as the root attaches the inflated layout into this FrameLayout, so
        // every id looked up below must exist in that layout or the following setOnClickListener
        // calls will fail.
        View view = inflate(context, R.layout.activity_tracks_find_header, TracksFindATrackHeaderExpanded.this);
        date = (DropDownMenuButton) view.findViewById(R.id.tracks_find_track_button_date);
        date.setOnClickListener(dateListener);
        time = (DropDownMenuButton) view.findViewById(R.id.tracks_find_track_button_time);
        time.setOnClickListener(timeListener);
        station = (DropDownMenuButton) view.findViewById(R.id.tracks_find_track_button_station);
        station.setOnClickListener(stationListener);
        goButton = view.findViewById(R.id.tracks_find_track_button_go);
        goButton.setOnClickListener(goListener);
        goTextView = (TextView) view.findViewById(R.id.tracks_find_track_button_go_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_spinner);
    }

    /**
     * Each of the four handlers follows the same pattern: it checks for a listener and forwards to
     * exactly one Listener callback, with no view state of its own.
     */
    private OnClickListener dateListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.dateClicked();
            }
        }
    };

    private OnClickListener timeListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.timeClicked();
            }
        }
    };

    private OnClickListener stationListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.stationClicked();
            }
        }
    };

    private OnClickListener goListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.goClicked();
            }
        }
    };

    /**
     * The parameter hides the date field, which is why the button is reached through this.date.
     */
    @Override
    public void setDate(FindATrackDate date)
    {
        String dateText = date.getDisplayString(getContext());

        // Only dates that ask for it get the prefix, so the title is either the plain display
        // string or the on-string, a space, and then the display string.
        if (date.shouldAppendOn())
        {
            dateText = getResources().getString(R.string.tracks_find_track_on) + " " + dateText;
        }

        this.date.setTitle(dateText);
        this.date.setContentDescription(contentDescriptionFromString(dateText));
    }

    @Override
    public void setDates(List<FindATrackDate> list)
    {
    }

    @Override
    public void setTime(FindATrackTime time)
    {
        // The long display string is used here, the same form TracksFindTimeDataProvider offers as
        // its selected value, so the header and the list show matching text.
        String timeText = time.getLongDisplayString(getContext());
        this.time.setTitle(timeText);
        this.time.setContentDescription(contentDescriptionFromString(timeText));
    }

    @Override
    public void setTimes(List<FindATrackTime> list)
    {
    }

    @Override
    public void setStation(MusicStation musicStation)
    {
        // The on-prefix is always added here, unlike setDate; a null station means no single
        // station is chosen, so the all-stations label is shown instead.
        String stationText = getResources().getString(R.string.tracks_find_track_on) + " " + (musicStation != null
                ? musicStation.getDisplayNameShort()
                : getResources().getString(R.string.all_radio_stations));
        station.setTitle(stationText);
        station.setContentDescription(contentDescriptionFromString(stationText));
    }

    @Override
    public void setLoading(boolean isLoading)
    {
        // While loading, the go button cannot be clicked, so goListener cannot fire a second
        // request; GONE rather than INVISIBLE lets the spinner take the label's place in the
        // layout.
        goButton.setClickable(!isLoading);
        goTextView.setVisibility(isLoading ? GONE : VISIBLE);
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * Builds the spoken description by adding a space and the drop-down hint after the visible
     * title.
     */
    private String contentDescriptionFromString(String string){
        return string + " " + getResources().getString(R.string.tts_list_item_dropdown);
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    @Override
    public void setFindATrackListener(Listener listener)
    {
        this.listener = listener;
    }
}
