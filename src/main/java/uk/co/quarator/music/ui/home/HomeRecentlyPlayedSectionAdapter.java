/*
 * Feeds a home section of recently played tracks in full-width track cells, showing LESS_COUNT
 * entries until it is switched to MORE_COUNT. The isShowingMore flag drives both the visible count
 * and the button. showMore and setShowMore set the flag and hide the button when more is shown.
 * setPlayedMessages hides the button when an error is shown or more is already showing. The list
 * is kept as passed in, not copied.
 */
package uk.co.quarator.music.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.tracks.TracksFindRecyclerViewHolder;
import uk.co.quarator.prism.model.PrismPlayedMessage;

public class HomeRecentlyPlayedSectionAdapter extends HomeSectionAdapter {

    /**
     * Cap while the short list is shown; MORE_COUNT takes over once isShowingMore is set.
     */
    private static final int LESS_COUNT = 6;
    private static final int MORE_COUNT = 12;

    private List<PrismPlayedMessage> playedMessages;
    private boolean isShowingMore;
    private final StationsProvider stationsProvider;
    private final AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;
    private final String playingFrom;
    private final String playingFromArea;
    private final String placeHolderImagePid;

    public HomeRecentlyPlayedSectionAdapter(Context context, View.OnClickListener buttonClickListener, StationsProvider stationsProvider,
                                            AddRemoveListener addRemoveListener, PlayCallback playCallback, String playingFrom,
                                            String playingFromArea, String placeHolderImagePid) {
        super(context.getString(2131099867), context.getString(2131099863), buttonClickListener);
        isShowingMore = false;
        this.stationsProvider = stationsProvider;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.placeHolderImagePid = placeHolderImagePid;
        setButtonDisplayArrow(false);
    }

    @Override
    public int getContentCount() {
        // For example, 9 messages show 6, or 9 after showMore; before any messages are set the
        // count is 0.
        return playedMessages != null ? Math.min(isShowingMore ? MORE_COUNT : LESS_COUNT, playedMessages.size()) : 0;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent) {
        RecyclerView.ViewHolder ret = new TracksFindRecyclerViewHolder(parent, stationsProvider, addRemoveListener, playCallback, false, playingFrom, playingFromArea, placeHolderImagePid);
        ((StaggeredGridLayoutManager.LayoutParams)ret.itemView.getLayoutParams()).setFullSpan(true);
        return ret;
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int contentPosition) {
        ((TracksFindRecyclerViewHolder)holder).setPlayedMessage(playedMessages.get(contentPosition), true);
    }

    /**
     * Unlike showMore, this sends no notifications, so the new count only shows once the adapter
     * is refreshed by other means.
     */
    public void setShowMore(boolean showMore) {
        isShowingMore = showMore;
        setShowButton(!showMore);
    }

    public void showMore() {
        isShowingMore = true;
        setShowButton(false);
        notifyItemCountChanged();
        notifyDataSetChanged();
    }

    public boolean isShowingMore() {
        return isShowingMore;
    }

    public void setPlayedMessages(List<PrismPlayedMessage> playedMessages, boolean showError) {
        setShowButton(true);
        setShowError(showError);
        // This last call decides: the button shows only when there is no error and the short list
        // is in use.
        setShowButton(!showError && !isShowingMore);
        // Kept by reference, so later changes to the caller's list show up on the next bind.
        this.playedMessages = playedMessages;
        notifyItemCountChanged();
    }

    @Override
    public String getId(int position) {
        // Position 0 and positions past the content give null; position p maps to message p - 1
        // and yields its record id.
        return (position == 0 || position > getContentCount()) ? null : playedMessages.get(position - 1).getRecordId();
    }

}
