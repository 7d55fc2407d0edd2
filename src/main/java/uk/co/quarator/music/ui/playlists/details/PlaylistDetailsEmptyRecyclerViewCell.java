/*
 * Recycler holder for an empty spacer cell whose inner content view height the caller sets.
 */
package uk.co.quarator.music.ui.playlists.details;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.quarator.music.R;

/**
 * View holder for the empty cell in the RecyclerView backing PlaylistDetails.
 */
public class PlaylistDetailsEmptyRecyclerViewCell extends RecyclerView.ViewHolder {

    private final View content;

    public PlaylistDetailsEmptyRecyclerViewCell(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_playlist_details_empty_cell, parent, false));

        content = itemView.findViewById(R.id.content);
    }

    /**
     * The cast requires content's parent to be a FrameLayout. The height is in pixels, or a
     * LayoutParams constant such as MATCH_PARENT.
     */
    public void setHeight(int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.height = height;
        content.setLayoutParams(params);
    }
}
