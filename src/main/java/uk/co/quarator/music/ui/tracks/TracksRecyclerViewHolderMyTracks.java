/*
 * Renders one of the user's own tracks as a card with image, title, first artist, a play button
 * and a remove/share control. The adapter creates each holder once and setTrack rebinds it as
 * RecyclerView reuses it. The click listeners read the track field at click time, so they always
 * act on the most recently bound track. Favorite state comes from the AddRemoveListener, looked up
 * by track id on each bind.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.playbutton.TrackPlayButton;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.pulp.model.PulpTrack;

/**
 * Manage rendering of the user's tracks on the My Tracks screen
 */

public class TracksRecyclerViewHolderMyTracks extends RecyclerView.ViewHolder {

    private Context context;
    final AddRemoveListener addRemoveListener;
    AddShareExpanded addShareExpanded;
    /**
     * Last track passed to setTrack; the click listeners below read it when clicked.
     */
    PulpTrack track;
    private final PlayCallback playCallback;
    private final String placeHolderImagePid;

    private TrackPlayButton playButton;
    private TextView bodyText;
    private TextView titleText;
    private ImageView mainImage;

    private View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The state switches to REMOVING before the listener is asked, so the card shows the
            // removal in progress straight away.
            addShareExpanded.setState(AddShareExpanded.State.REMOVING);
            addRemoveListener.remove(track.getId());
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Share title and first artist
            String shareTitle = track.getTitle();

            if (track.getContributions() != null && !track.getContributions().isEmpty()) {
                shareTitle += " - " + (track.getContributions().get(0)).getName();
            }

            addRemoveListener.share(shareTitle, track.getId());
        }
    };



    public TracksRecyclerViewHolderMyTracks(ViewGroup parent, AddRemoveListener addRemoveListener, PlayCallback playCallback, String placeHolderImagePid) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tracks_my_tracks_card_contents, parent, false));

        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.placeHolderImagePid = placeHolderImagePid;

        context = parent.getContext();

        mainImage = (ImageView) itemView.findViewById(R.id.tracks_card_image);
        playButton = (TrackPlayButton) itemView.findViewById(R.id.tracks_card_play_button);
        titleText = (TextView) itemView.findViewById(R.id.tracks_card_title_text);
        bodyText = (TextView) itemView.findViewById(R.id.tracks_card_body_text);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.tracks_card_add_share);
        addShareExpanded.setRemoveOnClickListener(negativeClickListener);
        addShareExpanded.setShareOnClickListener(shareListener);

    }


    public void setTrack(PulpTrack track) {

        this.track = track;

        playButton.setPlayCallback(playCallback);
        playButton.setTrack(track);
        // Marks the row selected while this track is playing, as reported by the play button after
        // it receives the track.
        itemView.setSelected(playButton.isPlaying());

        String imagePid = track.getImagePid();

        // Both null and empty ids fall back to the placeholder given by the adapter.
        if (imagePid == null || imagePid.length() == 0) {
            imagePid = placeHolderImagePid;
        }

        ImageUtils.download(imagePid, ImageUtils.ImageAspectRatio.SQUARE, mainImage, context);

        // Shows only the first contribution's name; with none, the text is cleared so a reused
        // card keeps no earlier artist.
        if (track.getContributions().size() > 0) {
            bodyText.setText(track.getContributions().get(0).getName());
        } else {
            bodyText.setText("");
        }

        titleText.setText(track.getTitle());

        addShareExpanded.setContentTitle(track.getTitle());
        // The state is rebuilt from the listener on every bind, so a reused holder shows its new
        // track's state rather than that of its previous track.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(
                addRemoveListener.isAdded(track.getId()),
                addRemoveListener.isRemoving(track.getId()),
                addRemoveListener.status(track.getId())
                )
        );
    }


}
