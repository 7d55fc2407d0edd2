/*
 * Shows a MusicRecommendedClip through the same JSON-arguments round trip as the other clip
 * fragments. It differs in its play source label and in showing the long synopsis as the
 * description.
 */
package uk.co.quarator.music.ui.clips.details;

import android.os.Bundle;

import com.google.gson.Gson;

import uk.co.quarator.music.R;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;

public class MusicRecommendedClipDetailsFragment extends MusicClipBaseDetailsFragment {

    public static final String TAG = MusicRecommendedClipDetailsFragment.class.getSimpleName();

    /**
     * Kept as its own typed field because the base class stores the clip privately as a
     * MusicClipBase, which cannot reach getLongSynopsis.
     */
    private MusicRecommendedClip clip;

    public static MusicRecommendedClipDetailsFragment newInstance(MusicRecommendedClip clip) {
        Bundle arguments = new Bundle();
        String serialisedClip = new Gson().toJson(clip);
        arguments.putString(SERIALIZED_CLIP, serialisedClip);

        MusicRecommendedClipDetailsFragment fragment = new MusicRecommendedClipDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void created(String serialisedClip) {
        clip = new Gson().fromJson(serialisedClip, MusicRecommendedClip.class);
        // setClip comes before sendPageViewAnalytics because the analytics id reads the title and
        // pid through the base getters.
        setClip(clip);
        sendPageViewAnalytics();
    }

    @Override
    protected int playingFromId() {
        return R.string.play_card_play_from_recommended_clip_details;
    }

    @Override
    protected String playingFromArea() {
        return "clip-overlay";
    }

    @Override
    public String getDescription() {
        return clip.getLongSynopsis();
    }
}
