/*
 * Shows a header line made of a fixed string resource followed directly by the followed-playlist
 * count.
 */
package uk.co.quarator.music.ui.playlists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

/**
 * A recycler view holder that shows the number of followed playlists.
 */
public class PlaylistsRecyclerViewHolderFollowedHeader extends RecyclerView.ViewHolder {

    private TextView playlistsCountText;

    private Context context;

    public PlaylistsRecyclerViewHolderFollowedHeader(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                2130903094, parent, false)
        );

        this.context = parent.getContext();
        playlistsCountText = (TextView) itemView.findViewById(R.id.playlists_count_text);

    }

    public void setPlaylistsCount(int count) {
        // The number is appended with no separator, so any spacing has to come from the string
        // resource; with a count of 4 the text is that string immediately followed by "4".
        String playlistCountString = context.getString(2131099682) + count;
        playlistsCountText.setText(playlistCountString);
    }

}
