/*
 * Shows one MusicPlaylist as a list row with title, description and 16:9 image, and reports taps
 * on its content area to the PlaylistClickListener. The constructor inflates the layout and
 * attaches the click handler, and setPlaylist stores the playlist that the handler later passes
 * on.
 */
package uk.co.quarator.music.ui.playlists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TextUtils;
import uk.co.quarator.musicservice.model.MusicPlaylist;

public class PlaylistsRecyclerViewHolderListCell extends RecyclerView.ViewHolder {

    MusicPlaylist playlist;
    final PlaylistClickListener playlistClickListener;
    private ImageView imageView;
    private TextView titleText;
    private TextView bodyText;
    private View contentArea;

    private Context context;

    public interface PlaylistClickListener {
        void clicked(MusicPlaylist playlist);
    }

    public PlaylistsRecyclerViewHolderListCell(ViewGroup parent
    		, PlaylistClickListener playlistClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                2130903092, parent, false)
        );

        this.playlistClickListener = playlistClickListener;

        this.context = parent.getContext();
        contentArea = itemView.findViewById(R.id.main_content);
        contentArea.setOnClickListener(clickListener);
        imageView = (ImageView) itemView.findViewById(R.id.playlist_image);
        titleText = (TextView) itemView.findViewById(R.id.title);
        bodyText = (TextView) itemView.findViewById(R.id.body);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the most recently bound playlist, or null if setPlaylist has not been called
            // yet.
            playlistClickListener.clicked(playlist);
        }
    };

    public void setPlaylist(final MusicPlaylist playlist) {
    	this.playlist = playlist;
        titleText.setText(playlist.getTitle());
        // The description has its underlines removed and is recoloured with the body text's
        // current colour, so any links in it look like plain text.
        bodyText.setText(TextUtils.removeUnderlines(playlist.getDescription(), bodyText.getCurrentTextColor()));

		// The wide image is preferred, and the standard image is used only when the wide one is
		// null.
		String imagePid = playlist.getWideImagePid() != null ? playlist.getWideImagePid() : playlist.getImagePid();
		ImageUtils.download(imagePid, ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, imageView, context);

        contentArea.setContentDescription(String.format(context.getString(2131099686), playlist.getTitle()));
	}
}
