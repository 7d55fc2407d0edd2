/*
 * Renders one recommended track as a card with image, title, artist text, a play button and an
 * add/remove/share control. The adapter creates holders with the place and area the playback is
 * credited to and the placeholder image id, and setTrack rebinds them as RecyclerView reuses them.
 * Each click listener reads the track field at click time and reports by track id to the
 * AddRemoveListener, which also supplies the favorite state on every bind.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.support.annotation.Nullable;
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
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

/**
 * Manage rendering of Recommended tracks on the My Tracks screen
 */

public class TracksRecyclerViewHolderRecommendations extends RecyclerView.ViewHolder {

    private Context context;
    final AddRemoveListener addRemoveListener;
    private TrackPlayButton trackPlayButton;
    private TextView bodyText;
    private TextView titleText;
    private ImageView mainImage;
    /**
     * Last track passed to setTrack; the click listeners below read it when clicked.
     */
    MusicRecommendedTrack track;
    private PlayCallback playCallback;
    private AddShareExpanded addShareExpanded;
    /**
     * Passed along with each track to the play button; may be null, as may playingFromArea.
     */
    @Nullable
    private final String playingFrom;
    @Nullable
    private final String playingFromArea;
    private final String placeHolderImagePid;


    /**
     * Asks the listener to add the bound track; this listener sets no state on the control itself.
     */
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addRemoveListener.add(track.getId());
        }
    };

    private View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Also sets no state, unlike the My Tracks card, whose remove handler switches to
            // REMOVING before calling the listener.
            addRemoveListener.remove(track.getId());
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The title and the track's artist display text are joined by " - ", so title "Song"
            // with display text "Artist" shares "Song - Artist".
            addRemoveListener.share(track.getTitle() + " - " + track.getArtistsDisplay(), track.getId());
        }
    };


    public TracksRecyclerViewHolderRecommendations(ViewGroup parent,
                                                   AddRemoveListener addRemoveListener,
                                                   PlayCallback playCallback,
                                                   @Nullable String playingFrom,
                                                   @Nullable String playingFromArea,
                                                   String placeHolderImagePid) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tracks_recommendations_card_contents, parent, false));

        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.placeHolderImagePid = placeHolderImagePid;

        mainImage = (ImageView) itemView.findViewById(R.id.tracks_card_image);
        trackPlayButton = (TrackPlayButton) itemView.findViewById(R.id.tracks_card_play_button);
        titleText = (TextView) itemView.findViewById(R.id.tracks_card_title_text);
        bodyText = (TextView) itemView.findViewById(R.id.tracks_card_body_text);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.tracks_card_add_share);
        addShareExpanded.setAddOnClickListener(positiveClickListener);
        addShareExpanded.setRemoveOnClickListener(negativeClickListener);
        addShareExpanded.setShareOnClickListener(shareListener);
        // LOADING is shown from creation until setTrack replaces it with the state from the
        // listener.
        addShareExpanded.setState(AddShareExpanded.State.LOADING);

        context = parent.getContext();

    }

    public void setTrack(MusicRecommendedTrack track) {

        this.track = track;

        trackPlayButton.setPlayCallback(playCallback);
        // The play button also receives where the playback is credited from, both values possibly
        // null.
        trackPlayButton.setTrack(track, playingFrom, playingFromArea);
        // Marks the row selected while this track is playing, as reported by the play button after
        // it receives the track.
        itemView.setSelected(trackPlayButton.isPlaying());

        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(
                addRemoveListener.isAdded(track.getId()),
                addRemoveListener.isRemoving(track.getId()),
                addRemoveListener.status(track.getId())
                )
        );

        addShareExpanded.setContentTitle(track.getTitle());

        String imagePid = track.getImagePid();
        // Only null falls back to the placeholder; an empty id is passed on to the download,
        // whereas the My Tracks card replaces empty ids too.
        if (imagePid == null) {
            imagePid = placeHolderImagePid;
        }

        ImageUtils.download(imagePid, ImageUtils.ImageAspectRatio.SQUARE, mainImage, context);

        titleText.setText(track.getTitle());
        // The artist line uses the track's own display text rather than a list of contributions.
        bodyText.setText(track.getArtistsDisplay());
    }

}
