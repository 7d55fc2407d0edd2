/*
 * Collapsed find-a-track header that shows the chosen date and station as text and the available
 * times as tabs, with a progress bar while loading. setTimes must run before setTime or any tab
 * tap, because both look positions up in the stored times list. A tab tap reports its time to the
 * listener. Selecting a time from code goes through a posted runnable that detaches the tab
 * listener around the select, so no callback fires. setDates, blur and setBluringView do nothing
 * here.
 */
package uk.co.quarator.music.ui.tracks;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.musicservice.model.MusicStation;

public class TracksFindATrackHeaderCollapsed extends FrameLayout implements TracksFindATrackDisplay {
    private View dateOn;
    private TextView date;
    private TextView station;
    TabLayout tabLayout;
    private ProgressBar progressBar;

    TracksFindATrackDisplay.Listener listener;

    /**
     * Kept in step with the tabs: tab position i stands for times.get(i), which is how setTime and
     * the tab listener convert between times and tabs.
     */
    List<FindATrackTime> times;
    /**
     * The last pending selection, kept so that a newer setTime can cancel it before it runs.
     */
    private SelectTabRunnable selectTabRunnable;

    public TracksFindATrackHeaderCollapsed(Context context) {
        super(context);
        initialise(context);
    }

    public TracksFindATrackHeaderCollapsed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    public TracksFindATrackHeaderCollapsed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TracksFindATrackHeaderCollapsed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialise(context);
    }

    private void initialise(Context context) {

        // Passing this as the root attaches the inflated layout straight into this frame.
        View root = View.inflate(context, R.layout.view_tracks_find_a_track_header_collapsed, this);

        dateOn = root.findViewById(R.id.tracks_find_a_track_collapsed_date_on);
        date = (TextView) root.findViewById(R.id.tracks_find_a_track_collapsed_date);
        station = (TextView) root.findViewById(R.id.tracks_find_a_track_collapsed_station);

        tabLayout = (TabLayout) root.findViewById(R.id.tracks_find_a_track_time_tabs);
        // The listener is attached here, again after setTimes rebuilds the tabs, and again after
        // each selection made from code.
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        progressBar = (ProgressBar)root.findViewById(R.id.progress_bar);

    }


    @Override
    public void setDate(FindATrackDate date) {
        // The date must be non-null.
        dateOn.setVisibility(date.shouldAppendOn() ? VISIBLE : GONE);
        this.date.setText(date.getDisplayString(getContext()));
    }
    @Override
    public void setDates(List<FindATrackDate> dates) {

    }

    @Override
    public void setStation(MusicStation station) {
        // A null station means no station filter and is shown with the all-stations label.
        if(station == null) {
            this.station.setText(R.string.all_music_stations);
        } else {
            this.station.setText(station.getDisplayNameShort());
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Indeterminate mode is forced on every call, so the bar never shows an amount of
        // progress.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(isLoading? VISIBLE : GONE);
    }

    @Override
    public void setTime(FindATrackTime time) {

        // A time that is not in the current list, compared with equals, is ignored and the current
        // tab stays selected.
        if (times.contains(time)) {
            TabLayout.Tab tab = tabLayout.getTabAt(times.indexOf(time));

            if (tab != null) {
                if (selectTabRunnable != null) {
                    // Cancelling the earlier runnable means that when several calls come before
                    // the queue runs, only the latest requested time is selected.
                    tabLayout.removeCallbacks(selectTabRunnable);
                }
                selectTabRunnable = new SelectTabRunnable(tab);
                // Posting runs the selection later on the view's message queue rather than inside
                // this call.
                tabLayout.post(selectTabRunnable);
            }
        }

    }


    @Override
    public void setTimes(List<FindATrackTime> times) {
        this.times = times;

        // Detaching the listener first stops removeAllTabs and addTab, which can change the
        // selected tab, from reporting timeClicked for times the user did not pick.
        tabLayout.setOnTabSelectedListener(null);
        tabLayout.removeAllTabs();

        for (FindATrackTime time : times) {
            // Both branches add exactly one tab per time, so tab positions stay equal to list
            // indexes; the content description is set only when the time has one.
            if (time.getContentDescription() != null) {
                tabLayout.addTab(tabLayout.newTab().setText(time.getDisplayString(getContext())).setContentDescription(time.getContentDescription()));
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(time.getDisplayString(getContext())));
            }
        }


        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    // Selects the tab without notifying the listener
    private class SelectTabRunnable implements Runnable {
        private final TabLayout.Tab tab;

        SelectTabRunnable(TabLayout.Tab tab) {
            this.tab = tab;
        }

        @Override
        public void run() {
            tabLayout.setOnTabSelectedListener(null);
            tab.select();
            tabLayout.setOnTabSelectedListener(tabSelectedListener);
        }
    }

    public void blur() {

    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (listener != null) {
                // The tab position indexes times directly. Reselecting the current tab reports
                // nothing.
                listener.timeClicked(times.get(tab.getPosition()));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };



    @Override
    public void setFindATrackListener(TracksFindATrackDisplay.Listener listener) {
        this.listener = listener;
    }

    public void setBluringView(View v) {
    }
}
