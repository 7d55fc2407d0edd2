/*
 * Recycler row holder that inflates the playlist section layout and shows a section title string
 * in its single text view.
 */
package uk.co.quarator.music.ui.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class PlaylistsRecyclerViewHolderSection extends RecyclerView.ViewHolder {
    private TextView sectionTitleText;

    public PlaylistsRecyclerViewHolderSection(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_playlist_section, parent, false));

        sectionTitleText = (TextView) itemView.findViewById(R.id.sectionTitle);
    }

    public void setSectionTitle(String title) {
        sectionTitleText.setText(title);
    }
}
