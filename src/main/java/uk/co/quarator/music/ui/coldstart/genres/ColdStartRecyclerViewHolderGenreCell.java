/*
 * One genre row of the cold-start list. The constructor inflates the row and sends taps on its
 * main layout to the listener with the genre last bound. setGenre writes the title and shows
 * either a loading spinner or a follow or followed icon.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.musicservice.model.MusicGenre;

public class ColdStartRecyclerViewHolderGenreCell extends RecyclerView.ViewHolder {

    private final TextView textView;
    private final ImageView icon;
    private final ProgressBar loadingSpinner;
    final ColdStartGenresAdapter.GenreClickListener genreClickListener;
    /**
     * Replaced on each bind, so a recycled holder reports the genre it was last bound to.
     */
    MusicGenre genre;

    public ColdStartRecyclerViewHolderGenreCell(ViewGroup viewGroup, ColdStartGenresAdapter.GenreClickListener genreClickListener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_recyclerview_item_genre_cell, viewGroup, false));

        this.genreClickListener = genreClickListener;
        textView = (TextView) itemView.findViewById(R.id.genreNameText);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        loadingSpinner = (ProgressBar) itemView.findViewById(R.id.loadingSpinner);
        // Field initializers run before the constructor body, so onClickListener is already set
        // when it is attached here.
        itemView.findViewById(R.id.mainLayout).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            genreClickListener.genreClicked(genre);
        }
    };

    public void setGenre(MusicGenre genre, boolean followed, boolean loading) {
        this.genre = genre;
        textView.setText(genre.getEnglishTitle());
        textView.setContentDescription(genre.getEnglishTitle());

        // INVISIBLE keeps each view's layout space, so switching between spinner and icon doesn't
        // resize the row.
        if (loading) {
            loadingSpinner.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);

        } else {
            loadingSpinner.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(followed ? R.drawable.btn_follow_tick : R.drawable.btn_follow);
        }
    }
}
