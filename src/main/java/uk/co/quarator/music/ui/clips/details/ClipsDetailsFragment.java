/*
 * Builds a details screen for one clip and leaves where each clip field comes from to subclasses,
 * which supply it through the abstract getters. onCreateView first passes the serialised clip from
 * the arguments to created so the subclass can decode it, then reads the getters to fill the
 * image, text, dates, play button and add/share control. While the fragment is attached, the clips
 * controller listener redraws the add/share state through updateAddShare on every favourite event.
 * A play state change runs configurePlayButton again.
 */
package uk.co.quarator.music.ui.clips.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.clips.ClipsControllerListener;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.clips.ClipsAddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.ClipPlayButton;
import uk.co.quarator.music.ui.details.DetailsFragmentBase;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.ImageUtils.ImageAspectRatio;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.pulp.PulpException;

public abstract class ClipsDetailsFragment extends DetailsFragmentBase {
    /**
     * Argument key under which each subclass's newInstance stores the clip as a JSON string, read
     * back in onCreateView.
     */
    protected final static String SERIALIZED_CLIP = "serialized_clip";
    private View paddingView;
    ClipPlayButton playButton;
    AddShareExpanded addShareExpanded;
    AddRemoveListener addRemoveListener;
    /**
     * Runs before any getter is called, so implementations must decode and keep the clip here or
     * every getter below has nothing to read.
     */
    protected abstract void created(String serialisedClip);

    public abstract String getClipId();
    public abstract String getTitle();
    public abstract String getImagePid();
    public abstract String getDescription();
    public abstract long getLength();
    public abstract String getType();
    public abstract Date getBroadcast();
    public abstract String getStationId();
    public abstract Date getExpires();

    protected abstract void configurePlayButton(ClipPlayButton playButton);

    /**
     * The default null leaves the add button enabled, since only the value "EPISODE" disables it.
     */
    public String getEntityType() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must already hold the clip under SERIALIZED_CLIP, as the newInstance
        // factories arrange.
        String serialisedClip = getArguments().getString(SERIALIZED_CLIP);

        // Must come first: every view below is filled from getters that depend on the clip decoded
        // here.
        created(serialisedClip);

        View rootView = inflater.inflate(R.layout.fragment_clip_details, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.clip_details_image);

        ImageUtils.download(getImagePid(), ImageAspectRatio.SIXTEEN_TO_NINE, imageView, getContext());
        imageView.setOnClickListener(imageClickListener);

        TextView title = (TextView) rootView.findViewById(R.id.clip_details_title);
        title.setText(getTitle());

        TextView description = (TextView) rootView.findViewById(R.id.clip_details_description);
        description.setText(getDescription());

        // getLength is in milliseconds, which is how each subclass produces it.
        String length = TimeUtils.toDescriptiveDuration(getContext(), getLength(), false, true, false, true, TimeUtils.Time.DAY);
        // The format string takes the duration text and then the type, and the whole line is shown
        // in upper case.
        String durationAndType = String.format(getContext().getResources().getString(
                R.string.clips_details_duration_and_type), length, getType());
        TextView info = (TextView) rootView.findViewById(R.id.clip_details_info);
        info.setText(durationAndType.toUpperCase());

        MusicStation station = Engine.getInstance().getStationsProvider().getStationMetaData(getStationId());

        TextView station_title = (TextView) rootView.findViewById(R.id.clip_details_station_title);
        // An unknown station id gives a null station, which leaves the station title empty.
        station_title.setText(station != null ? station.getDisplayNameShort() : null);

        // The expiry line is nested inside this check, so a clip with an end date but no start
        // date shows neither line.
        if (getBroadcast() != null) {
            // Pattern gives the day without a leading zero, the short month name and a four-digit
            // year, in the device's configured locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy",
                    getContext().getResources().getConfiguration().locale);

            String broadcast = getResources().getString(R.string.clips_details_broadcast_string);
            String daypart = broadcast + " " + dateFormat.format(getBroadcast());

            TextView broadcastTextView = (TextView) rootView.findViewById(R.id.clip_details_broadcast);
            broadcastTextView.setText(daypart);

            if (getExpires() != null) {
                // Milliseconds from now until expiry, negative once the clip has expired; expiring
                // two days from now gives 172,800,000.
                long remaining = getExpires().getTime() - new Date().getTime();
                String timeLeft = getResources().getString(R.string.clips_details_expires_string);
                String expires = timeLeft + " " + TimeUtils.toDescriptiveDuration(getContext(), remaining, false, TimeUtils.Time.DAY).toLowerCase();
                TextView expiresTextView = (TextView) rootView.findViewById(R.id.clip_details_expires);
                expiresTextView.setText(expires);
            }
        }

        playButton = (ClipPlayButton) rootView.findViewById(R.id.clip_details_play_button);
        // Also rerun from playStateUpdated so the button follows playback.
        configurePlayButton(playButton);

        View close = rootView.findViewById(R.id.clip_details_close_button);
        close.setOnClickListener(closeListener);

        // Must exist before the click handlers below and updateAddShare run, since all of them go
        // through it.
        addRemoveListener = new ClipsAddRemoveListener(getActivity(), Engine.getInstance().getClipsController(), Engine.getInstance().getConfigManager());
        addShareExpanded = (AddShareExpanded) rootView.findViewById(R.id.add_share);

        // getType must not be null; any type other than "audio", in any case, is labelled as
        // video.
        if (getType().equalsIgnoreCase("audio")) {
            addShareExpanded.setContentType(getContext().getString(R.string.add_share_audio));
        } else {
            addShareExpanded.setContentType(getContext().getString(R.string.add_share_video));
        }

        addShareExpanded.setContentTitle(getTitle());

        addShareExpanded.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRemoveListener.add(getClipId());
            }
        });

        addShareExpanded.setRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRemoveListener.remove(getClipId());
            }
        });

        addShareExpanded.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.share(getTitle(), getClipId());
            }
        });

        // Episodes cannot be added, so the add button is disabled for them; updatedFavoriteStatus
        // applies this again.
        addShareExpanded.setAddButtonDisabled(getEntityType() != null && getEntityType().equals("EPISODE"));

        // Sets the initial add/share state from the controller's current knowledge of this clip.
        updateAddShare();

        // Kept so offsetContentBottom can resize it later.
        paddingView = rootView.findViewById(R.id.clip_details_padding);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with removal in onDetach so the controller stops calling back into a detached
        // fragment.
        Engine.getInstance().getClipsController().addObserver(clipsControllerListener);
    }

    @Override
    public void onDetach() {
        Engine.getInstance().getClipsController().removeObserver(clipsControllerListener);
        super.onDetach();
    }


    @Override
    public void offsetContentBottom(int offset) {
        // Offsets add up across calls: a height of 0 followed by two offsets of 120 gives 240, and
        // a negative offset shrinks it. onCreateView must have run first, and the padding view's
        // parent must be a LinearLayout.
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) paddingView.getLayoutParams());
        params.height += offset;
        paddingView.setLayoutParams(params);
    }

    /**
     * Folds the three separate controller queries for this clip into a single display state for
     * the add/share control.
     */
    final void updateAddShare() {

        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(
                addRemoveListener.isAdded(getClipId()),
                addRemoveListener.isRemoving(getClipId()),
                addRemoveListener.status(getClipId())));
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Closing behaves exactly like the system back action.
            getActivity().onBackPressed();
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the artwork toggles playback the same way the play button does.
            playButton.playPause();
        }
    };

    public void sendPageViewAnalytics() {
        HashMap<String, String> customParams = new HashMap<>();
        customParams.put("clip_id", getClipId());
        // Gives "music.clips." followed by the sanitised title, a dot, the clip id and
        // ".clip.page".
        String sId = "music.clips." + getSid() + ".clip.page";

        Engine.getInstance().getAnalyticsManager().viewEvent(sId, customParams);
    }

    public String getSid() {
        return AnalyticsUtils.sanitizeString(getTitle()) + "." + getClipId();
    }

    /**
     * Every callback ignores the pid it is given and redraws this clip's state, so events for
     * other clips also trigger a harmless recompute.
     */
    private ClipsControllerListener clipsControllerListener = new DefaultClipsControllerListener() {
        @Override
        public void startedAddingToFavorites(String pid) {
            updateAddShare();
        }

        @Override
        public void userFavoriteAdded(String pid) {
            updateAddShare();
        }

        @Override
        public void errorAddingFavorite(String pid, PulpException exception) {
            updateAddShare();
        }

        @Override
        public void startedRemovingFromFavorites(String pid) {
            updateAddShare();
        }

        @Override
        public void userFavoriteRemoved(String pid) {
            updateAddShare();
        }

        @Override
        public void errorRemovingUserFavorite(String pid, PulpException exception) {
            updateAddShare();
        }

        @Override
        public void updatedFavoriteStatus(String pid, FavoriteStatus status) {
            updateAddShare();
            // The disabled flag is applied again after a status update so that episodes keep a
            // disabled add button.
            addShareExpanded.setAddButtonDisabled(getEntityType() != null && getEntityType().equals("EPISODE"));
        }

        @Override
        public void errorCheckingFavoriteStatus(String pid, PulpException exception) {
            updateAddShare();
        }
    };

    @Override
    public void playStateUpdated(PlayState playState) {
        configurePlayButton(playButton);
    }
}
