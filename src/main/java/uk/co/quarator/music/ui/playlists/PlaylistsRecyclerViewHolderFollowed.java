/*
 * Displays one followed PulpPlaylist as a card, and the playlist's id is the key for every add,
 * remove and share action. The constructor inflates the layout, finds its views and attaches one
 * click handler to the main content area. setPlaylist stores the playlist and binds the title,
 * update time, wide artwork, accessibility text and add/share state. Click handlers read the
 * stored playlist when the click happens, so a recycled holder always acts on the playlist it last
 * bound.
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
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.pulp.model.PulpPlaylist;

/**
 * A recycler view holder that shows a followed playlist with add, remove and share controls,
 * and opens its details when the main content is pressed.
 */
public class PlaylistsRecyclerViewHolderFollowed
        extends RecyclerView.ViewHolder {


    final AddRemoveListener addRemoveListener;
    final FollowedPlaylistListener recommendedPlaylistListener;
    /**
     * Set only by setPlaylist; a click before the first setPlaylist passes null to showDetails.
     */
    PulpPlaylist playlist;

    private final ImageView imageView;
    private final TextView titleText;
    private final TextView lastUpdatedText;

    private final AddShareExpanded addShareExpanded;

    private final Context context;
    private final View mainContentView;

    public interface FollowedPlaylistListener {
        void showDetails(PulpPlaylist recommendedPlaylist);
    }

    public PlaylistsRecyclerViewHolderFollowed(ViewGroup parent,
                                               AddRemoveListener addRemoveListener,
                                               FollowedPlaylistListener recommendedPlaylistListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                2130903093, parent, false)
        );

        this.context = parent.getContext();

        imageView = (ImageView) itemView.findViewById(R.id.playlist_image);
        titleText = (TextView) itemView.findViewById(R.id.title);
        lastUpdatedText = (TextView) itemView.findViewById(R.id.last_updated_text);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.add_share);

        mainContentView = itemView.findViewById(R.id.main_content);
        // Attached once per holder; it reads the playlist field at click time instead of capturing
        // a value.
        mainContentView.setOnClickListener(bodyClicked);

        this.addRemoveListener = addRemoveListener;
        this.recommendedPlaylistListener = recommendedPlaylistListener;
    }

    private View.OnClickListener bodyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recommendedPlaylistListener.showDetails(playlist);
        }
    };

    /**
     * Once a playlist is set, the text, image and add/share controls are bound accordingly.
     */
    public void setPlaylist(final PulpPlaylist playlist) {
        this.playlist = playlist;
        titleText.setText(playlist.getTitle());

        // A missing update time hides the text with INVISIBLE rather than GONE, so the card keeps
        // the same layout either way.
        if (playlist.getUpdatedAt() != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(TimeUtils.getStandardUpdatedString(context, playlist.getUpdatedAt()));
        } else {
            lastUpdatedText.setVisibility(View.INVISIBLE);
        }

        // The image key is taken from the playlist's images entry labelled "artwork_wide" and
        // shown at 16:9.
        String displayableImagePid = PulpUtils.imagePid("artwork_wide", playlist.getImages());
        ImageUtils.download(displayableImagePid, ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, imageView, context);

        mainContentView.setContentDescription(String.format(context.getString(2131099686), playlist.getTitle()));

        addShareExpanded.setContentTitle(playlist.getTitle());
        // The control's state comes from three questions about this id: whether it is added,
        // whether it is being removed, and its current status.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(
                addRemoveListener.isAdded(playlist.getId()),
                addRemoveListener.isRemoving(playlist.getId()),
                addRemoveListener.status(playlist.getId()))
        );

        // The click handlers are replaced on every bind and capture the playlist passed in, so the
        // old handlers of a recycled holder never fire for a previous playlist.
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

}
