/*
 * Describes a find-a-track header that shows a station, a date and a time together with their
 * choices and a loading state. It reports user taps back through the nested Listener. The
 * timeClicked overload with an argument carries the particular time the user picked in the view.
 */
package uk.co.quarator.music.ui.tracks;

import java.util.List;

import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.musicservice.model.MusicStation;

public interface TracksFindATrackDisplay {
    void setStation(MusicStation station);

    void setDate(FindATrackDate date);

    void setDates(List<FindATrackDate> dates);

    void setTime(FindATrackTime time);

    void setTimes(List<FindATrackTime> times);

    void setFindATrackListener(Listener listener);

    void setLoading(boolean loading);

    interface Listener {
        void stationClicked();
        void dateClicked();
        void timeClicked();
        void timeClicked(FindATrackTime time);
        void goClicked();
    }
}
