/*
 * Stacks an expanded and a collapsed find-a-track header in one frame and cross-fades between them
 * as scrolling drives the frame's height between the collapsed and expanded dimensions. Every
 * display call goes to both headers, so whichever one becomes visible already shows the current
 * state. At first only the expanded header shows; the collapsed one stays transparent and
 * invisible until setHeightFromScroll first changes the height. shouldSnap records whether the
 * last scroll height was above the collapsed height.
 */
package uk.co.quarator.music.ui.tracks;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.tracks.FindATrackDate;
import uk.co.quarator.music.engine.tracks.FindATrackTime;
import uk.co.quarator.musicservice.model.MusicStation;

public class TracksFindATrackHeaderContainer extends FrameLayout implements TracksFindATrackDisplay {
    private TracksFindATrackHeaderExpanded tracksFindATrackHeaderExpanded;
    private TracksFindATrackHeaderCollapsed tracksFindATrackHeaderCollapsed;

    /**
     * Pixel heights read from dimension resources and truncated to int.
     */
    private int minHeight;
    private int maxHeight;

    private boolean shouldSnap = false;


    public TracksFindATrackHeaderContainer(Context context) {
        super(context);
        setUp(context);
    }

    public TracksFindATrackHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public TracksFindATrackHeaderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TracksFindATrackHeaderContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp(context);
    }

    private void setUp(Context context) {

        minHeight = (int) context.getResources().getDimension(R.dimen.find_a_track_collapsed_height);
        maxHeight = (int) context.getResources().getDimension(R.dimen.find_a_track_expanded_height);

        tracksFindATrackHeaderCollapsed = new TracksFindATrackHeaderCollapsed(context);
        tracksFindATrackHeaderCollapsed.setAlpha(0);
        tracksFindATrackHeaderCollapsed.setVisibility(INVISIBLE);
        tracksFindATrackHeaderExpanded = new TracksFindATrackHeaderExpanded(context);


        // Each child keeps its own fixed height; only the container's height follows the scroll.
        addView(tracksFindATrackHeaderExpanded, new LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
        addView(tracksFindATrackHeaderCollapsed, new LayoutParams(LayoutParams.MATCH_PARENT, minHeight));

    }

    public void setHeightFromScroll(int height) {
        // Worked out from the raw height before clamping, so any height at or below the collapsed
        // height means no snap.
        shouldSnap = (height > minHeight);
        height = Math.max(minHeight, height);
        // Needs layout params to exist, so this view must already have a parent. Layout and fades
        // are redone only when the height actually changes.
        if (getLayoutParams().height != height) {
            getLayoutParams().height = height;
            requestLayout();
            // Example: with minHeight 100 and maxHeight 300, a height of 200 gives a fraction of
            // 0.5 and both headers are half opaque; at 100 the fraction is 0 and only the
            // collapsed header shows. maxHeight must be larger than minHeight.
            crossFade((float)(height - minHeight) / (float)(maxHeight - minHeight));
        }
        tracksFindATrackHeaderCollapsed.blur();
    }

    private void crossFade(float fraction) {
        tracksFindATrackHeaderCollapsed.setAlpha(1 - fraction);
        // At the end points the hidden header is made invisible as well as transparent, so it no
        // longer receives touches.
        tracksFindATrackHeaderCollapsed.setVisibility(fraction == 1 ? INVISIBLE : VISIBLE);
        tracksFindATrackHeaderExpanded.setAlpha(fraction);
        tracksFindATrackHeaderExpanded.setVisibility(fraction != 0 ? VISIBLE : INVISIBLE);
    }


    @Override
    public void setDate(FindATrackDate date) {
        tracksFindATrackHeaderCollapsed.setDate(date);
        tracksFindATrackHeaderExpanded.setDate(date);
    }

    @Override
    public void setDates(List<FindATrackDate> date) {
        tracksFindATrackHeaderCollapsed.setDates(date);
        tracksFindATrackHeaderExpanded.setDates(date);
    }

    @Override
    public void setTime(FindATrackTime time) {
        tracksFindATrackHeaderCollapsed.setTime(time);
        tracksFindATrackHeaderExpanded.setTime(time);
    }

    @Override
    public void setTimes(List<FindATrackTime> times) {
        tracksFindATrackHeaderCollapsed.setTimes(times);
        tracksFindATrackHeaderExpanded.setTimes(times);
    }

    @Override
    public void setStation(MusicStation station) {
        tracksFindATrackHeaderCollapsed.setStation(station);
        tracksFindATrackHeaderExpanded.setStation(station);
    }

    @Override
    public void setFindATrackListener(Listener listener) {
        tracksFindATrackHeaderCollapsed.setFindATrackListener(listener);
        tracksFindATrackHeaderExpanded.setFindATrackListener(listener);
    }

    @Override
    public void setLoading(boolean isLoading) {
        tracksFindATrackHeaderCollapsed.setLoading(isLoading);
        tracksFindATrackHeaderExpanded.setLoading(isLoading);
    }

    public void setBluringView(View v) {
        // Only the collapsed header receives this view.
        tracksFindATrackHeaderCollapsed.setBluringView(v);
    }

    public int getCollapsedHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean shouldSnap() {
        return shouldSnap;
    }

    public int getExpandRange() {
        return getMaxHeight() - getCollapsedHeight();
    }

    /**
     * True only at full collapse, where crossFade sets the collapsed header's alpha to exactly 1;
     * before the first height change its alpha is 0, so this returns false.
     */
    public boolean isCollapsed() {
        return tracksFindATrackHeaderCollapsed.getAlpha() == 1;
    }
}
