/*
 * Binds one recommended playlist into a recycler row. The constructor inflates the cell layout,
 * caches its child views and wires the main click area to open details. setPlaylist then fills the
 * title, description, update time, station short name, image, play button and the add/remove/share
 * control. The body click reads the playlist field at click time, while the add, remove and share
 * listeners capture the playlist passed to that call. Favourite state comes from the
 * AddRemoveListener, queried by playlist id.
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
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.playbutton.PlaylistPlayButton;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TextUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicStation;

public class PlaylistsRecyclerViewHolderRecommended extends RecyclerView.ViewHolder {
    final AddRemoveListener addRemoveListener;

    /**
     * Set only by setPlaylist and read by bodyClicked when the row is tapped, so a recycled row
     * opens whichever playlist was bound to it last; before the first bind it is null.
     */
    MusicRecommendedPlaylist playlist;
    final RecommendedPlaylistListener recommendedPlaylistListener;
    private StationsProvider stationsProvider;

    private ImageView mainImage;

    private TextView headerText;

    private TextView lastUpdatedText;

    private TextView bodyText;

    private TextView networkText;

    private AddShareExpanded addShareExpanded;

    private PlaylistPlayButton playlistPlayButton;

    private final PlayCallback playCallback;

    private final String playingFrom;

    private final String playingFromArea;

    private View mainClickArea;
    private Context context;

    public PlaylistsRecyclerViewHolderRecommended(ViewGroup parent, StationsProvider stationsProvider,
                                                  AddRemoveListener addRemoveListener,
                                                  RecommendedPlaylistListener recommendedPlaylistListener,
                                                  PlayCallback playCallback, String playingFrom, String playingFromArea) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // still passed so the layout's params resolve against it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recommended_playlist, parent, false));
        this.stationsProvider = stationsProvider;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.recommendedPlaylistListener = recommendedPlaylistListener;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;

        mainImage = (ImageView) itemView.findViewById(R.id.image);
        headerText = (TextView) itemView.findViewById(R.id.header);
        bodyText = (TextView) itemView.findViewById(R.id.body);
        lastUpdatedText = (TextView) itemView.findViewById(R.id.lastUpdated);
        networkText = (TextView) itemView.findViewById(R.id.network);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.addShareExpanded);

        playlistPlayButton = (PlaylistPlayButton) itemView.findViewById(R.id.playButton);

        mainClickArea = itemView.findViewById(R.id.mainClickArea);
        // Set once per holder and never rebound, which works for recycled rows only because
        // bodyClicked reads the playlist field rather than a captured value.
        mainClickArea.setOnClickListener(bodyClicked);
        // Kept for time formatting, image loading and string lookups in setPlaylist.
        context = parent.getContext();

    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * listener already exists when the constructor installs it.
     */
    private View.OnClickListener bodyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recommendedPlaylistListener.showDetails(playlist);

        }
    };

    public void setPlaylist(final MusicRecommendedPlaylist playlist) {
        this.playlist = playlist;
        headerText.setText(playlist.getTitle());
        bodyText.setText(TextUtils.removeUnderlines(playlist.getDescription(), bodyText.getCurrentTextColor()));

        // With no update time the label becomes INVISIBLE, not GONE, so it keeps its space and
        // rows with and without a time lay out alike.
        if(playlist.getUpdatedAt() != null) {
            String updatedSubheader = TimeUtils.getStandardUpdatedString(context, playlist.getUpdatedAt());
            lastUpdatedText.setText(updatedSubheader);
            lastUpdatedText.setVisibility(View.VISIBLE);
        } else {
            lastUpdatedText.setVisibility(View.INVISIBLE);
        }

        MusicStation station = stationsProvider.getStationMetaData(playlist.getServiceId());
        if (station != null) {
            networkText.setText(station.getDisplayNameShort());
        } else {
            // Clearing is needed because holders are reused; otherwise a row whose station is
            // unknown would keep the previous playlist's station name.
            networkText.setText("");
        }

        // Prefer the wide image, fall back to the standard one
        ImageUtils.download(playlist.getWideImagePid() != null ? playlist.getWideImagePid() : playlist.getImagePid(),
                ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, mainImage, context);

        // The selected state is read after setPlaylist so it reflects this playlist rather than
        // the row's earlier one.
        playlistPlayButton.setPlayCallback(playCallback);
        playlistPlayButton.setPlaylist(playlist, playingFrom, playingFromArea);
        itemView.setSelected(playlistPlayButton.isPlaying());
        mainClickArea.setContentDescription(String.format(context.getString(R.string.content_description_open_playlist), playlist.getTitle()));

        addShareExpanded.setContentTitle(playlist.getTitle());
        // The add/share control state is derived from three lookups on the same playlist id:
        // added, currently removing, and a status value.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(playlist.getId()), addRemoveListener.isRemoving(playlist.getId()), addRemoveListener.status(playlist.getId())));

        // These anonymous listeners capture the final parameter, not the field, so each click acts
        // on the playlist bound in this call.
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

    public interface RecommendedPlaylistListener {
        void showDetails(MusicRecommendedPlaylist musicRecommendedPlaylist);
    }
}
