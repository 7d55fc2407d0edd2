/*
 * Recycler adapter placing the genres between a caller-chosen top spacer layout and a fixed bottom
 * spacer. Position 0 is the top spacer, 1 to n are genres, and n+1 is the bottom spacer. An empty
 * list yields no items at all, not even spacers. Each genre's followed and loading state is read
 * from the ColdStartController at bind time, so a rebind shows its current state.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.ui.coldstart.ColdStartRecyclerViewHolderSpacer;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.musicservice.model.MusicGenre;

public class ColdStartGenresAdapter extends BaseRecyclerViewAdapter {

    /**
     * getItemViewType returns only these three types, so onCreateViewHolder's default branch is
     * not reached through it.
     */
    private static final int TOP_SPACER_CELL = 0;
    private static final int BOTTOM_SPACER_CELL = 1;
    private static final int GENRE_CELL = 2;

    private List<MusicGenre> genres;
    private ColdStartController coldStartController;
    private int topSpacerLayoutId;
    private GenreClickListener genreClickListener;

    public interface GenreClickListener {
        void genreClicked(MusicGenre musicGenre);
    }

    /**
     * Starts with an empty list, so the item count is 0 until setGenres is called.
     */
    public ColdStartGenresAdapter(GenreClickListener genreClickListener,
                                  int topSpacerLayoutId,
                                  ColdStartController coldStartController) {
        this.topSpacerLayoutId = topSpacerLayoutId;
        this.genres = new ArrayList<>();
        this.coldStartController = coldStartController;
        this.genreClickListener = genreClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TOP_SPACER_CELL:
                viewHolder = new ColdStartRecyclerViewHolderSpacer(LayoutInflater.from(parent.getContext()).inflate(topSpacerLayoutId, parent, false));
                break;
            case BOTTOM_SPACER_CELL:
                viewHolder = new ColdStartRecyclerViewHolderSpacer(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cold_start_spacer_layout, parent, false));
                break;
            case GENRE_CELL:
                viewHolder = new ColdStartRecyclerViewHolderGenreCell(parent, genreClickListener);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * Stores the given list itself; item count and positions follow it from then on.
     */
    public void setGenres(List<MusicGenre> genres) {
        this.genres = genres;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Spacer cells need no binding; only genre cells fall through to the switch case.
        int index = getItemViewType(position);
        switch (index) {

            case GENRE_CELL:
                // Subtracting 1 skips the top spacer; position 1 maps to genres.get(0).
                MusicGenre genre = genres.get(position - 1);
                boolean followed = coldStartController.followedGenres().contains(genre.getPipsId());
                // A cell shows loading while either a follow or an unfollow request for that
                // genre's id is pending.
                boolean loading = coldStartController.isRequestingFollowGenre(genre.getPipsId()) || coldStartController.isRequestingUnfollowGenre(genre.getPipsId());

                ColdStartRecyclerViewHolderGenreCell viewHolder = (ColdStartRecyclerViewHolderGenreCell) holder;
                viewHolder.setGenre(genre, followed, loading);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra items for the spacers; 5 genres give 7 items, and 0 genres give 0.
        return genres.size() > 0 ? genres.size() + 2 : 0;
    }

    @Override
    public String getId(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 genres, position 0 is the top spacer, 1 to 3 are genres, and 4 is the bottom
        // spacer.
        return position == 0 ? TOP_SPACER_CELL : position > genres.size() ? BOTTOM_SPACER_CELL : GENRE_CELL;
    }
}
