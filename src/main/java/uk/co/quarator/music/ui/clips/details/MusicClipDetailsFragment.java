/*
 * Shows a MusicClip. newInstance stores the clip as Gson JSON in the arguments; created decodes
 * it, hands it to the base class through setClip and then sends the page view analytics event.
 */
package uk.co.quarator.music.ui.clips.details;

import android.os.Bundle;

import com.google.gson.Gson;

import uk.co.quarator.music.R;
import uk.co.quarator.musicservice.model.MusicClip;

public class MusicClipDetailsFragment extends MusicClipBaseDetailsFragment {

    public static final String TAG = MusicClipDetailsFragment.class.getSimpleName();

    private MusicClip clip;

    public static MusicClipDetailsFragment newInstance(MusicClip clip) {
        Bundle arguments = new Bundle();
        String serialisedClip = new Gson().toJson(clip);
        arguments.putString(SERIALIZED_CLIP, serialisedClip);

        MusicClipDetailsFragment fragment = new MusicClipDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void created(String serialisedClip) {
        // setClip must come before sendPageViewAnalytics, since the analytics id is built from the
        // clip's title and pid.
        clip = new Gson().fromJson(serialisedClip, MusicClip.class);
        setClip(clip);
        sendPageViewAnalytics();
    }

    @Override
    protected int playingFromId() {
        return R.string.play_card_play_from_clip_details;
    }

    @Override
    protected String playingFromArea() {
        return "clip-overlay";
    }
}
