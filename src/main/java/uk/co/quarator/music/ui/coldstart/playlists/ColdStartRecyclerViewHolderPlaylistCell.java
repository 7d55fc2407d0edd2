/*
 * Binds a recommended playlist to one row of the cold-start list: title, description, station
 * short name, image, and an add/remove control set from whether the playlist is already in the
 * profile. The two click listeners are built once per holder and read the holder's playlist field
 * when tapped, so each tap acts on whatever playlist setPlaylist bound last. Every add and remove
 * goes to the listener passed to the constructor.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TextUtils;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicStation;

public class ColdStartRecyclerViewHolderPlaylistCell extends RecyclerView.ViewHolder {

    // Package-visible so the add/remove click listeners can read it.
    /*package*/ MusicRecommendedPlaylist playlist;

    private final ImageView image;
    private final TextView headerText;
    private final TextView bodyText;
    private final TextView networkText;

    /*package*/ final AddShareExpanded addShareExpanded;
    /*package*/ final ColdStartPlaylistsAdapter.AddRemovePlaylistListener addRemovePlaylistListener;

    /**
     * This is created during field initialisation, before the constructor body runs. Passing this
     * is fine here because the listener only stores the reference and reads the holder's fields on
     * click.
     */
    private View.OnClickListener positiveClickListener = new AddClickListener(this);

    private View.OnClickListener negativeClickListener = new RemoveClickListener(this);

    public ColdStartRecyclerViewHolderPlaylistCell(View itemView, ColdStartPlaylistsAdapter.AddRemovePlaylistListener listener) {
        super(itemView);
        addRemovePlaylistListener = listener;
        image = (ImageView) itemView.findViewById(R.id.image);
        headerText = (TextView) itemView.findViewById(R.id.playlist_name);
        bodyText = (TextView) itemView.findViewById(R.id.playlist_description);
        networkText = (TextView) itemView.findViewById(R.id.network_name);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.add_share_expanded);

        addShareExpanded.setAddOnClickListener(positiveClickListener);
        addShareExpanded.setRemoveOnClickListener(negativeClickListener);

    }

    public void setPlaylist(MusicRecommendedPlaylist playlist, MusicStation musicStation, boolean inProfile) {
        this.playlist = playlist;
        headerText.setText(playlist.getTitle());
        bodyText.setText(TextUtils.removeUnderlines(playlist.getDescription(), bodyText.getCurrentTextColor()));
        addShareExpanded.setContentTitle(playlist.getTitle());
        // The network label stays null when no station is given, which clears any name left over
        // from a playlist this recycled holder showed before.
        String sourceName = null;
        if(musicStation != null){
            sourceName = musicStation.getDisplayNameShort();
        }
        networkText.setText(sourceName);
        // The state is set on every bind because holders are recycled. Otherwise a row reused from
        // an added playlist would keep showing REMOVE.
        if (inProfile) {
            addShareExpanded.setState(AddShareExpanded.State.REMOVE);
        } else {
            addShareExpanded.setState(AddShareExpanded.State.ADD);
        }
        // Prefers the wide image id and falls back to the regular one; either is loaded at 16:9
        // into the image view.
        String imageId = playlist.getWideImagePid() != null ? playlist.getWideImagePid() : playlist.getImagePid();
        ImageUtils.download(imageId, ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, image, image.getContext());
    }
}
