/*
 * Binds one clip row showing art, title, time, station name and add/remove/share controls. The
 * constructor inflates the row, stores the favourite, station and play collaborators and looks up
 * the child views. setClip then fills those views from a clip and wires the add, remove and share
 * buttons to the AddRemoveListener using that clip's pid. The play button is configured
 * separately, through setRecommendedPlayButton or setLatestPlayButton, with the concrete clip
 * type. Tapping the main content reports the currently bound clip to the RecommendedClipListener.
 */
package uk.co.quarator.music.ui.clips;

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
import uk.co.quarator.music.ui.components.playbutton.ClipPlayButton;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicClipBase;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicStation;

public class ClipsRecyclerViewHolderRecommendedCell<T extends MusicClipBase> extends RecyclerView.ViewHolder {
    private Context context;
    final AddRemoveListener addRemoveListener;
    private final StationsProvider stationsProvider;
    private final PlayCallback playCallback;
    private final String playingFrom;
    private final String playingFromArea;

    private ImageView imageView;
    private TextView headingText;
    private TextView timeAddedText;
    private TextView networkText;
    private AddShareExpanded addShareExpanded;
    private ClipPlayButton playButton;
    private View mainContentView;

    /**
     * Last clip passed to setClip. The content click listener reads it at tap time, so it is null
     * until the first bind.
     */
    T clip;

    public interface RecommendedClipListener<T> {
        void showDetails(T clip);
    }
    final RecommendedClipListener<T> recommendedClipListener;

    public ClipsRecyclerViewHolderRecommendedCell(ViewGroup parent, AddRemoveListener addRemoveListener,
                                                  StationsProvider stationsProvider,
                                                  RecommendedClipListener<T> recommendedClipListener,
                                                  PlayCallback playCallback, String playingFrom, String playingFromArea) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_track_latest, parent, false));

        this.recommendedClipListener = recommendedClipListener;

        this.context = parent.getContext();

        this.addRemoveListener = addRemoveListener;
        this.stationsProvider = stationsProvider;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        imageView = (ImageView) itemView.findViewById(R.id.album_art_image);
        headingText = (TextView) itemView.findViewById(R.id.heading_text);
        timeAddedText = (TextView) itemView.findViewById(R.id.time_added_text);
        networkText = (TextView) itemView.findViewById(R.id.network_text);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.add_share_expanded);

        playButton = (ClipPlayButton) itemView.findViewById(R.id.play_button);

        mainContentView = itemView.findViewById(R.id.main_content);
        // contentClicked is a field initialiser, which runs after the super call and before this
        // body, so it is already non-null here.
        mainContentView.setOnClickListener(contentClicked);

    }

    public void setClip(final T clip) {
        this.clip = clip;
        // Loads the clip's image at a 16:9 ratio into the art view.
        ImageUtils.download(clip.getImagePid(), ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, imageView, context);

        headingText.setText(clip.getTitle());

        String timeString = TimeUtils.getStandardUpdatedString(context, clip.getStartDate());

        timeAddedText.setText(timeString);

        // Highlights the row according to the play button's current playing state.
        itemView.setSelected(playButton.isPlaying());

        mainContentView.setContentDescription(String.format(context.getString(R.string.cell_content_description_content), clip.getTitle()));

        // Looks up the station by the clip's master brand id. When no station is found, the label
        // is set to an empty string so it does not keep a recycled row's value.
        MusicStation station = stationsProvider.getStationMetaData(clip.getMasterBrandMid());
        String stationNameString = (station!=null)?station.getDisplayNameShort():"";
        networkText.setText(stationNameString);

        addShareExpanded.setContentTitle(clip.getTitle());
        // Favourite state is derived from three lookups on the listener by pid: whether the clip
        // is added, whether it is being removed, and its status.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(clip.getPid()), addRemoveListener.isRemoving(clip.getPid()), addRemoveListener.status(clip.getPid())));
        // The type is compared case-insensitively, so "Audio" also matches; every other type gets
        // the video title.
        if (clip.getType().equalsIgnoreCase("audio")) {
            addShareExpanded.setContentType(context.getString(R.string.add_share_expanded_type_audio_title));
        }
        else {
            addShareExpanded.setContentType(context.getString(R.string.add_share_expanded_type_video_title));
        }

        // These listeners are recreated on each bind and capture the clip parameter, so each
        // button acts on the clip bound at that time.
        addShareExpanded.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.add(clip.getPid());
            }
        });
        addShareExpanded.setRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.remove(clip.getPid());
            }
        });
        addShareExpanded.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.share(clip.getTitle(), clip.getPid());
            }
        });

        // The add button is disabled only when the entity type is exactly "EPISODE", compared
        // case-sensitively, unlike the type check above.
        addShareExpanded.setAddButtonDisabled(clip.getEntityType().equals("EPISODE"));

        mainContentView.setOnClickListener(contentClicked);
    }

    private View.OnClickListener contentClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (recommendedClipListener != null) {
                recommendedClipListener.showDetails(clip);
            }
        }
    };

    /**
     * Gives the play button the callback and the playing-from and area strings from construction,
     * together with the clip.
     */
    public void setRecommendedPlayButton(MusicRecommendedClip clip) {
        playButton.setPlayCallback(playCallback);
        playButton.setClip(clip,playingFrom, playingFromArea);
    }

    public void setLatestPlayButton(MusicClip clip) {
        playButton.setPlayCallback(playCallback);
        playButton.setClip(clip,playingFrom, playingFromArea);
    }
}
