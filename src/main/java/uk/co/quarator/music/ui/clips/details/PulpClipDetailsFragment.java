/*
 * Shows a PulpClip, extending ClipsDetailsFragment directly because that clip type does not share
 * the MusicClipBase getters. newInstance serialises the clip with Gson into the arguments and
 * created decodes it before any getter is used. Dates come from the clip's availability object and
 * the description from its long synopsis.
 */
package uk.co.quarator.music.ui.clips.details;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Date;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.playbutton.ClipPlayButton;
import uk.co.quarator.pulp.model.PulpClip;

public class PulpClipDetailsFragment extends ClipsDetailsFragment {

    public static final String TAG = PulpClipDetailsFragment.class.getSimpleName();

    private PulpClip clip;

    public static PulpClipDetailsFragment newInstance(PulpClip clip) {
        Bundle arguments = new Bundle();
        String serialisedClip = new Gson().toJson(clip);
        arguments.putString(SERIALIZED_CLIP, serialisedClip);

        PulpClipDetailsFragment fragment = new PulpClipDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void created(String serialisedClip) {
        // The clip is assigned before sendPageViewAnalytics because the analytics id reads
        // getTitle and getClipId.
        clip = new Gson().fromJson(serialisedClip, PulpClip.class);
        sendPageViewAnalytics();
    }

    @Override
    protected void configurePlayButton(ClipPlayButton playButton) {
        playButton.setPlayCallback(getPlayCallback());
        playButton.setClip(clip, getString(R.string.play_card_play_from_pulp_clip_details), "clip-overlay");
    }

    @Override
    public String getClipId() {
        return clip.getPid();
    }

    @Override
    public String getTitle() {
        return clip.getTitle();
    }

    @Override
    public String getImagePid() {
        return clip.getImagePid();
    }

    @Override
    public String getDescription() {
        // Requires a non-null synopses object.
        return clip.getSynopses().getLong();
    }

    @Override
    public long getLength() {
        // The playback duration is converted into milliseconds, with the fraction below a
        // millisecond dropped: 90.5 gives 90500.
        return (long) (1000.0 * clip.getPlaybackDuration());
    }

    @Override
    public String getType() {
        return clip.getMediaType();
    }

    @Override
    public String getStationId() {
        return clip.getStationId();
    }

    @Override
    public Date getBroadcast() {
        // Requires a non-null availability object, as does getExpires.
        return clip.getAvailability().getStartDate();
    }

    @Override
    public Date getExpires() {
        return clip.getAvailability().getEndDate();
    }
}
