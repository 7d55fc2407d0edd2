/*
 * Renders one playlist cell: title, last-updated text, short station name, up to six artwork
 * tiles, a play button and add, remove and share controls. setPlaylist fills every view and stores
 * the playlist in a field. The body click listener reads that field, so tapping the main content
 * passes the currently bound playlist to FollowedPlaylistListener.showDetails. Add, remove and
 * share clicks send the playlist's id to the AddRemoveListener, whose answers also set the add
 * state when the cell is bound.
 */
package uk.co.quarator.music.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.playbutton.PlaylistPlayButton;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.ImageUtils.ImageAspectRatio;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.pulp.model.PulpImage;
import uk.co.quarator.pulp.model.PulpPlaylist;
import uk.co.quarator.pulp.model.PulpTrack;

public class HomeRecyclerViewHolderFollowedPlaylists extends RecyclerView.ViewHolder {

    private final View mainContentView;
    /**
     * The currently bound playlist, read by bodyClicked; until setPlaylist runs it is null, and a
     * tap would pass null to showDetails.
     */
    PulpPlaylist playlist;
    private final TextView headerText;
    private final TextView lastUpdatedText;
    private final TextView networkText;
    private final PlaylistPlayButton playButton;
    /**
     * Artwork tiles in layout order; their count, six, sets how many tracks setPlaylist looks at.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final AddShareExpanded addShareExpanded;
    private final String placeHolderImagePid;
    private final Context context;
    private final PlayCallback playCallback;
    private final StationsProvider stationsProvider;
    final AddRemoveListener addRemoveListener;
    final FollowedPlaylistListener followedPlaylistListener;
    /**
     * Created once per holder; it reads the playlist field at tap time, so it follows each rebind
     * without being replaced.
     */
    private View.OnClickListener bodyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            followedPlaylistListener.showDetails(playlist);
        }
    };

    public HomeRecyclerViewHolderFollowedPlaylists(ViewGroup parent, FollowedPlaylistListener followedPlaylistListener,
                                                   AddRemoveListener addRemoveListener, PlayCallback playCallback, String placeHolderImagePid,
                                                   StationsProvider stationsProvider) {
        super(LayoutInflater.from(parent.getContext()).inflate(2130903085, parent, false));
        this.placeHolderImagePid = placeHolderImagePid;
        this.stationsProvider = stationsProvider;
        this.context = parent.getContext();
        this.followedPlaylistListener = followedPlaylistListener;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        headerText = (TextView) itemView.findViewById(2131558574);
        lastUpdatedText = (TextView) itemView.findViewById(2131558575);
        networkText = (TextView) itemView.findViewById(2131558523);
        playButton = (PlaylistPlayButton) itemView.findViewById(2131558573);
        imageViews.add((ImageView) itemView.findViewById(2131558567));
        imageViews.add((ImageView) itemView.findViewById(2131558568));
        imageViews.add((ImageView) itemView.findViewById(2131558569));
        imageViews.add((ImageView) itemView.findViewById(2131558570));
        imageViews.add((ImageView) itemView.findViewById(2131558571));
        imageViews.add((ImageView) itemView.findViewById(2131558572));
        addShareExpanded = (AddShareExpanded) itemView.findViewById(2131558524);
        mainContentView = itemView.findViewById(2131558565);
        // Attached once here rather than on every bind, because the listener reads the field.
        mainContentView.setOnClickListener(bodyClicked);
    }

    public void setPlaylist(final PulpPlaylist playlist) {
        this.playlist = playlist;

        headerText.setText(playlist.getTitle());
        if (playlist.getUpdatedAt() != null) {
            String standardUpdatedString = TimeUtils.getStandardUpdatedString(context, playlist.getUpdatedAt());
            lastUpdatedText.setText(standardUpdatedString);
            lastUpdatedText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text's space in the layout when there is no update time.
            lastUpdatedText.setVisibility(View.INVISIBLE);
        }
        MusicStation musicStation = stationsProvider.getStationMetaData(playlist.getServiceId());
        // An unknown station clears the text.
        networkText.setText(musicStation != null ? musicStation.getDisplayNameShort() : null);
        // Tile i takes its artwork from track i; tiles with no matching track use the placeholder,
        // so 2 tracks fill tiles 0 and 1 and the other four get the placeholder.
        for (int i = 0; i < imageViews.size(); i++) {
            String imagePid = null;
            if (playlist.getTracks() != null && i < playlist.getTracks().size()) {
                PulpTrack pulpTrack = playlist.getTracks().get(i);
                imagePid = pulpTrack.getImagePid();
                // When the track has no image pid, the first image's id and format are joined with
                // a dot, so id p1 and format jpg give p1.jpg.
                if (imagePid == null && pulpTrack.getImages() != null && !pulpTrack.getImages().isEmpty()) {
                    PulpImage pulpImage = pulpTrack.getImages().get(0);
                    imagePid = pulpImage.getId() + "." + pulpImage.getFormat();
                }
            }
            // Falls back to the placeholder pid when neither source gives an image.
            ImageUtils.download(imagePid == null ? placeHolderImagePid : imagePid,
                    ImageAspectRatio.SQUARE, imageViews.get(i), context);
        }

        playButton.setPlayCallback(playCallback);
        playButton.setPlaylist(playlist);
        // The selected state copies whether the button reports playing at bind time; nothing here
        // updates it later.
        itemView.setSelected(playButton.isPlaying());
        // The playlist title fills a format string resource to build the accessibility
        // description.
        mainContentView.setContentDescription(String.format(context.getString(2131099687), playlist.getTitle()));

        addShareExpanded.setContentTitle(playlist.getTitle());
        // The state comes from three listener queries on this playlist's id: added, removing and
        // status.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(playlist.getId()), addRemoveListener.isRemoving(playlist.getId()), addRemoveListener.status(playlist.getId())));
        // Click listeners are replaced on every bind and capture this call's playlist, so a
        // recycled holder acts on the newly bound playlist.
        addShareExpanded.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.add(playlist.getId());
            }
        });
        addShareExpanded.setRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.remove(playlist.getId());
            }
        });
        addShareExpanded.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.share(playlist.getTitle(), playlist.getId());
            }
        });
    }

    /**
     * Receives the bound playlist when the cell body is tapped.
     */
    public interface FollowedPlaylistListener {
        void showDetails(PulpPlaylist playlist);
    }

}
