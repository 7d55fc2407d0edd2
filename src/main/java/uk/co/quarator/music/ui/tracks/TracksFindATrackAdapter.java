/*
 * Feeds a staggered-grid RecyclerView with a list of played messages, framed by a full-span header
 * and a footer that are both switched on in the constructor. The base class arranges header,
 * content and footer cells. This class supplies those cells, binds each content cell to its
 * message and sizes the footer to the height from setFooterHeight. The footer also holds a
 * no-content view, shown only when the list is empty and the caller has asked for it. Setting the
 * messages or the footer height refreshes the whole list.
 */
package uk.co.quarator.music.ui.tracks;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.viewbase.HeaderFooterRecyclerViewAdapter;
import uk.co.quarator.prism.model.PrismPlayedMessage;

public class TracksFindATrackAdapter extends HeaderFooterRecyclerViewAdapter {

    private final AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;

    private final StationsProvider stationsProvider;
    private final String playingFrom;
    private final String playingFromArea;
    private final String placeHolderImagePid;
    /**
     * Null until setPlayedMessages is called, and counted as zero items while null.
     */
    private List<PrismPlayedMessage> playedMessages;
    /**
     * Clamped to zero or more in setFooterHeight and applied each time the footer is bound.
     */
    private int footerHeight = 0;
    /**
     * A change shows only at the next rebind, because this setter does not notify the adapter.
     */
    private boolean shouldShowNoTracks = false;

    public TracksFindATrackAdapter(
            StationsProvider stationsProvider,
            AddRemoveListener addRemoveListener,
            PlayCallback playCallback,
            String playingFrom,
            String playingFromArea,
            String placeHolderImagePid
    ) {

        this.stationsProvider = stationsProvider;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.placeHolderImagePid = placeHolderImagePid;
        setShowHeader(true);
        setShowFooter(true);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderCell(ViewGroup parent) {
        // Header cell must have full width; its height is the layout's minimum height (a
        // MATCH_PARENT height would fill the whole list on RecyclerView 23.2 and later).
        RecyclerView.ViewHolder holder =  new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_recycler_header, parent, false)) {};
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder getFooterCell(ViewGroup parent) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_recycler_footer, parent, false)) {};
        // The MATCH_PARENT height here gives way to the fixed footerHeight each time
        // bindFooterCell runs.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public int getContentCount() {
        return playedMessages != null ? playedMessages.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent, int viewType) {
        return new TracksFindRecyclerViewHolder(parent, stationsProvider, addRemoveListener, playCallback, playingFrom, playingFromArea, placeHolderImagePid);
    }

    @Override
    public void bindFooterCell(RecyclerView.ViewHolder holder) {
        // The height is reapplied on every bind, so a footerHeight of zero collapses the footer to
        // nothing.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));

        // Example: with no messages and shouldShowNoTracks true the message shows; with one
        // message, or with the flag false, it is hidden.
        holder.itemView.findViewById(R.id.no_content).setVisibility(
                getContentCount() == 0 && shouldShowNoTracks ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int position) {
        ((TracksFindRecyclerViewHolder)holder).setPlayedMessage(playedMessages.get(position), false);
    }

    public void setPlayedMessages(List<PrismPlayedMessage> playedMessages) {
        this.playedMessages = playedMessages;
        notifyDataSetChanged();
    }


    public void setFooterHeight(int footerHeight) {
        this.footerHeight = Math.max(0, footerHeight);
        notifyDataSetChanged();
    }

    public void setShouldShowNoTracks(boolean shouldShowNoTracks) {
        this.shouldShowNoTracks = shouldShowNoTracks;
    }

    @Override
    public String getId(int cellIndex) {
        // Index 0 is the header, 1 to getContentCount are messages and anything above is the
        // footer, which returns null. Example: with 3 messages, index 2 gives the second message's
        // record id and index 4 gives null.
        if (cellIndex == 0 || cellIndex > getContentCount()) {
            return null;
        }
        return playedMessages.get(cellIndex - 1).getRecordId();
    }
}
