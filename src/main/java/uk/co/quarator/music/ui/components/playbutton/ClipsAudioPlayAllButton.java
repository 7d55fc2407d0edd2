/*
 * Play-all button for a list of audio clips, started from a first clip. It treats every type as
 * audio and only supports continuous play: the single-play path throws, so continuous play must be
 * switched on through XML or setContinuousPlay. A click logs a play-all analytics event and asks
 * the callback to play continuously from the clip. Playing state depends on the source and the
 * continuous mode instead of a clip id, since this data's id is null.
 */
package uk.co.quarator.music.ui.components.playbutton;

import java.util.HashMap;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipsAudioPlayAllButton extends BasePlayButton {

    public ClipsAudioPlayAllButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipsAudioPlayAllButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipsAudioPlayAllButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isAudioClip(String type) {
        return true;
    }

    @Override
    protected boolean isVideoClip(String type) {
        return false;
    }

    public void setFirstClip(final PulpClip clip, final String filterAnalyticsName, final boolean canPlay) {

        ButtonData buttonData = new ButtonData() {
            @Override
            protected void play(PlayCallback callback) {
                // Reached on click when the continuous play flag is off.
                throw new RuntimeException("Single Play not supported here");
            }

            @Override
            protected void continuousPlay(PlayCallback callback) {
                HashMap<String, String> data = new HashMap<>();
                // Tags the analytics event with the filter name passed to setFirstClip.
                data.put("filter_view", filterAnalyticsName);
                Engine.getInstance().getAnalyticsManager().clickActionEvent("play-all", data);
                // playingFrom and playingFromArea here are the inherited fields read from XML,
                // since setFirstClip has no parameters of those names.
                callback.continuousPlayMyAudioClips(clip, playingFrom, playingFromArea);
            }

            @Override
            protected String getId() {
                return null;
            }

            @Override
            protected String getType() {
                return null;
            }

            @Override
            protected String getWarnings() {
                return null;
            }

            @Override
            protected String getSubtext() {
                // Shown while not playing; setButtonData uses the pause-all text instead when
                // isPlaying is true and that text is non-null.
                return getContext().getString(R.string.subtext_play_all);
            }

            @Override
            protected String getPlayingSubtext() {
               return getContext().getString(R.string.play_all_button_pause_all_text);
            }

            @Override
            protected String getContentDescription() {
                return null;
            }

            @Override
            protected boolean canPlay() {
                // Either a false flag or a null clip hides the button, since visibility updates
                // stay on by default.
                return canPlay && clip != null;
            }
        };
        setButtonData(buttonData);
    }

    /**
     * Ignores buttonData, so this still answers before setFirstClip is called, but it needs a
     * PlayCallback. Example: the callback is playing from this source but not continuously, which
     * gives false and shows the play state.
     */
    @Override
    public boolean isPlaying() {
        return getPlayCallback().isPlayingFrom(playingFrom) && getPlayCallback().isContinuousPlay();
    }
}
