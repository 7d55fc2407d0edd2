/*
 * Feeds a home section showing at most COUNT followed playlists, each in a full-width cell.
 * setPlaylists takes a paging list and stores a copy of its data. It then chooses between per-slot
 * change notifications and a full refresh of the adapter. getContentCount, bindContentCell and
 * getId all read that stored copy. setShowError and notifyItemCountChanged come from the base
 * adapter.
 */
package uk.co.quarator.music.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class HomeFollowedPlaylistsSectionAdapter extends HomeSectionAdapter {

    /**
     * Caps both the visible playlists and the slots compared in setPlaylists.
     */
    private static final int COUNT = 3;

    private List<PulpPlaylist> playlists;
    private final StationsProvider stationsProvider;
    private HomeRecyclerViewHolderFollowedPlaylists.FollowedPlaylistListener followedPlaylistListener;
    private final String placeHolderImagePid;
    private final PlayCallback playCallback;
    private AddRemoveListener addRemoveListener;

    public HomeFollowedPlaylistsSectionAdapter(Context context, View.OnClickListener buttonClickListener,
                                               HomeRecyclerViewHolderFollowedPlaylists.FollowedPlaylistListener followedPlaylistListener,
                                               AddRemoveListener addRemoveListener, PlayCallback playCallback, String placeHolderImagePid,
                                               StationsProvider stationsProvider) {
        super(context.getString(2131099866), context.getString(2131099861), buttonClickListener);
        this.followedPlaylistListener = followedPlaylistListener;
        this.placeHolderImagePid = placeHolderImagePid;
        this.stationsProvider = stationsProvider;
        this.playCallback = playCallback;
        this.addRemoveListener = addRemoveListener;
    }

    @Override
    public int getContentCount() {
        // For example, 5 playlists show 3; before the first setPlaylists the count is 0.
        return playlists != null ? Math.min(playlists.size(), COUNT) : 0;
    }

    @Override
    public RecyclerView.ViewHolder getContentCell(ViewGroup parent) {
        RecyclerView.ViewHolder ret = new HomeRecyclerViewHolderFollowedPlaylists(parent, followedPlaylistListener, addRemoveListener, playCallback, placeHolderImagePid,stationsProvider);
        ((StaggeredGridLayoutManager.LayoutParams)ret.itemView.getLayoutParams()).setFullSpan(true);
        return ret;
    }

    @Override
    public void bindContentCell(RecyclerView.ViewHolder holder, int contentPosition) {
        ((HomeRecyclerViewHolderFollowedPlaylists)holder).setPlaylist(playlists.get(contentPosition));
    }

    /**
     * With updateAnyway and an existing list, where neither the old nor the new list is empty, only
     * the first COUNT slots are compared and notified one by one. Otherwise the whole adapter is
     * refreshed.
     */
    public void setPlaylists(PagingList<PulpPlaylist> playlists, boolean showError, boolean updateAnyway) {
        boolean updateWhole = true;
        setShowError(showError);

        if (updateAnyway && this.playlists != null && !this.playlists.isEmpty() && playlists.size() > 0) {
            // With an error shown, no per-slot notices go out, yet updateWhole still becomes false
            // below, so no full refresh is sent either.
            if (!showError) {
                for (int i = 0; i < COUNT; i++) {
                    // Both lists have slot i but the ids differ, so only that slot is marked
                    // changed; old ids [a,b,c] against new [a,x,c] notify only slot 1.
                    if (this.playlists.size() > i && playlists.size() > i &&
                            !this.playlists.get(i).getId().equals(playlists.getData().get(i).getId())) {
                        notifyItemChanged(i);
                    } else if (this.playlists.size() > i && playlists.size() <= i) {
                        notifyItemRangeRemoved(i, 1);

                        if (playlists.size() == 0) {
                            notifyItemRangeRemoved(i - 1, 1);
                            notifyItemRangeRemoved(i + 1, 1);
                        }
                    } else if (this.playlists.size() <= i && playlists.size() > i) {
                        notifyItemRangeInserted(i, 1);

                        if (this.playlists.size() == 0) {
                            notifyItemRangeInserted(i - 1, 1);
                            notifyItemRangeInserted(i + 1, 1);
                        }
                    }
                }
            }

            updateWhole = false;
        }

        // The stored list is replaced only when the paging list carries data; with null data the
        // previous playlists stay in place.
        if (playlists.getData() != null) {
            this.playlists = new ArrayList<>(playlists.getData());
        }

        // Runs on both paths, after the stored list has been replaced.
        notifyItemCountChanged();

        if (updateWhole) {
            notifyDataSetChanged();
        }
    }

    @Override
    public String getId(int position) {
        // Position 0 and positions past the content give null; position p maps to playlist p - 1.
        return (position == 0 || position > getContentCount()) ? null : playlists.get(position - 1).getId();
    }
}
