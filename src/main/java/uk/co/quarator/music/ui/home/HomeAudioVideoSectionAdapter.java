/*
 * Feeds a home-screen section of music clips shown as recommended-clip cells, revealed in steps of
 * COUNT up to MAX_COUNT. setLatestClips stores a copy of the clips, then refreshes the button and
 * the item count. showMore raises the visible limit. updateButton keeps the button text and arrow
 * in step with canShowMore. The number shown is the smaller of the clip count and showingCount, so
 * the section has no content until clips arrive.
 */
package uk.co.quarator.music.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.clips.ClipsRecyclerViewHolderRecommendedCell;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.musicservice.model.MusicClip;

public class HomeAudioVideoSectionAdapter extends HomeSectionAdapter {

    /**
     * Upper bound for canShowMore: with steps of COUNT the limit goes 6, 12, 18, so the more
     * button is offered at most twice.
     */
    private static final int MAX_COUNT = 18;

    /**
     * Step size, used both as the starting limit and as the amount each showMore adds.
     */
    public static final int COUNT = 6;
    private final AddRemoveListener addRemoveListener;
    private final StationsProvider stationsProvider;
    private final ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicClip> recommendedClipListener;
    private final PlayCallback playCallback;
    private final String playingFrom;
    private final String playingFromArea;
    private List<MusicClip> latestClips;
    private final String moreButtonString;
    private final String audioVideo;

    /**
     * Requested visible limit, which may exceed the number of clips because showingCount() clamps
     * it.
     */
    private int showingCount;

    public HomeAudioVideoSectionAdapter(Context context, View.OnClickListener buttonClickListener, AddRemoveListener addRemoveListener, StationsProvider stationsProvider,
                                        ClipsRecyclerViewHolderRecommendedCell.RecommendedClipListener<MusicClip> recommendedClipListener,
                                        PlayCallback playCallback,
                                        String playingFrom,
                                        String playingFromArea) {
        super(context.getString(2131099865), context.getString(2131099860), buttonClickListener);
        moreButtonString = context.getString(2131099863);
        // Both strings must be assigned before setShowingCount below, because updateButton reads
        // them.
        audioVideo = context.getString(2131099860);
        this.addRemoveListener = addRemoveListener;
        this.stationsProvider = stationsProvider;
        this.recommendedClipListener = recommendedClipListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        // This also runs updateButton; with latestClips still null, canShowMore is false, so the
        // button starts with its arrow and the audioVideo text.
        setShowingCount(COUNT);
    }

    @Override
    public int getContentCount() {
        // Zero before any clips are set, otherwise the clamped limit; for example, 10 clips with a
        // limit of 12 gives 10.
        return latestClips != null ? showingCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent) {
        return new ClipsRecyclerViewHolderRecommendedCell<>(parent, addRemoveListener, stationsProvider, recommendedClipListener, playCallback, playingFrom, playingFromArea);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int contentPosition) {
        ((ClipsRecyclerViewHolderRecommendedCell)holder).setClip(latestClips.get(contentPosition));
        ((ClipsRecyclerViewHolderRecommendedCell)holder).setLatestPlayButton(latestClips.get(contentPosition));
    }

    public void setLatestClips(List<MusicClip> latestClips, boolean showError) {
        Log.e("HomeAudioVideo", "setLatestClips() called with: latestClips = [" + latestClips.size() + "], error = [" + showError + "]");
        setShowError(showError);
        // Copies the caller's list, so later changes to it do not alter what is bound.
        this.latestClips = new ArrayList<>(latestClips);
        // Button state depends on the new list size, so it is refreshed before the count change is
        // announced.
        updateButton();
        notifyItemCountChanged();
    }

    @Override
    public String getId(int position) {
        // Position 0 and positions past the content give no id; position p maps to clip p - 1, so
        // position 1 is the first clip.
        return (position == 0 || position > getContentCount()) ? null : latestClips.get(position - 1).getPid();
    }

    public int showingCount() {
        // Clamps the limit to the clips on hand: 4 clips with a limit of 6 shows 4.
        return Math.min(latestClips != null ? latestClips.size() : 0, showingCount);
    }

    public void setShowingCount(int showingCount) {
        this.showingCount = showingCount;
        updateButton();
    }

    private void updateButton() {
        setButtonDisplayArrow(!canShowMore());
        setButtonText(canShowMore() ? moreButtonString : audioVideo);
    }

    public void showMore() {
        // Each call adds COUNT (6 becomes 12, then 18), and the count notice and full refresh
        // follow so the newly revealed cells get bound.
        setShowingCount(showingCount + COUNT);
        notifyItemCountChanged();
        notifyDataSetChanged();
    }

    public boolean canShowMore() {
        // With 15 clips the limit 6 gives true, 12 gives true and 18 gives false; with 8 clips the
        // limit 12 gives false.
        return showingCount < MAX_COUNT && latestClips != null &&  latestClips.size() > showingCount;
    }

}
