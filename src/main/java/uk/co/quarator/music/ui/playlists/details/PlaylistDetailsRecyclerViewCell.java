/*
 * Binds one playlist track row in the playlist details list. The constructor inflates the row
 * layout, finds its views once and attaches the add, remove and share click listeners. setTrack is
 * then called on every bind to fill those views for the current track. The listeners read the
 * track field when clicked, so they act on whichever track was bound last. setTrack also looks up
 * the row's favourite state by track id through the shared AddRemoveListener.
 */
package uk.co.quarator.music.ui.playlists.details;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.playbutton.PlaylistPlayButton;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.musicservice.model.MusicPlaylistTrack;
import uk.co.quarator.musicservice.model.MusicTrack;

public class PlaylistDetailsRecyclerViewCell extends RecyclerView.ViewHolder {

    private final String placeHolderPid;
    private final ImageView mainImage;
    private final TextView header;
    private final TextView subheader;
    private final AddShareExpanded addShareExpanded;
    private final PlaylistPlayButton playButton;
    private final PlayCallback playCallback;
    private final String parentId;
    private final String parentImagePid;
    private final String playingFrom;
    private final String playingFromArea;
    final AddRemoveListener addRemoveListener;

    /**
     * Replaced on each setTrack call and read by the click listeners below; it stays null until
     * the first bind.
     */
    MusicPlaylistTrack track;

    /**
     * Field initialisers run before the constructor body, so this listener and the two below exist
     * when the constructor attaches them.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            addRemoveListener.add(track.getItem().getId());
        }

    };

    private View.OnClickListener removeListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            addRemoveListener.remove(track.getItem().getId());
        }

    };

    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            addRemoveListener.share(track.getItem().getTitle(), track.getItem().getId());
        }

    };

    public PlaylistDetailsRecyclerViewCell(
            ViewGroup parent,
            AddRemoveListener addRemoveListener,
            PlayCallback playCallback,
            String parentImagePid,
            String parentId,
            String playingFrom,
            String playingFromArea,
            String placeHolderPid) {

        // The view is inflated with the parent for layout parameters but not attached to it,
        // because the RecyclerView attaches row views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_content__playlists_details, parent, false));

        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.parentId = parentId;
        this.parentImagePid = parentImagePid;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.placeHolderPid = placeHolderPid;
        mainImage = (ImageView) this.itemView.findViewById(R.id.view_main_image);
        header = (TextView) this.itemView.findViewById(R.id.view_header);
        subheader = (TextView) this.itemView.findViewById(R.id.view_subheader);
        addShareExpanded = (AddShareExpanded) this.itemView.findViewById(R.id.add_share_expanded);
        // The listeners are set once per holder and survive recycling, because they look up the
        // track only at click time.
        addShareExpanded.setAddOnClickListener(addListener);
        addShareExpanded.setRemoveOnClickListener(removeListener);
        addShareExpanded.setShareOnClickListener(shareListener);
        playButton = (PlaylistPlayButton) itemView.findViewById(R.id.playlist_play_button);
    }

    public void setTrack(MusicPlaylistTrack track, List<MusicTrack> playlist) {
        this.track = track;

        String imagePid = track.getItem().getRecordImagePid();
        // Tracks with no record image show the placeholder image instead.
        if (imagePid == null) imagePid = placeHolderPid;
        ImageUtils.download(imagePid, ImageUtils.ImageAspectRatio.SQUARE, mainImage, itemView.getContext());
        header.setText(track.getItem().getTitle());
        subheader.setText(track.getItem().getArtistName());
        playButton.setPlayCallback(playCallback);
        // The play button gets the whole playlist, the current track and the parent's details, so
        // a play started from this row refers to the playlist and not only this track.
        playButton.setPlaylist(playlist, track, parentId, parentImagePid, playingFrom, playingFromArea);
        // This runs after setPlaylist so the button reports the playing state of the newly bound
        // track; a selected row marks the playing track.
        itemView.setSelected(playButton.isPlaying());
        addShareExpanded.setContentTitle(track.getItem().getTitle());
        // The add, remove and share control's state is built from three lookups keyed by the same
        // track id.
        addShareExpanded.setState(
                AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(track.getItem().getId()), addRemoveListener.isRemoving(track.getItem().getId()), addRemoveListener.status(track.getItem().getId())));
    }
}
