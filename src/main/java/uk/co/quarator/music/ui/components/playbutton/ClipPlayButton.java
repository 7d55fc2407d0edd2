/*
 * Play button for single clips: each setClip overload wraps one clip model in an anonymous
 * ButtonData and passes it to setButtonData, so clicks, icon and texts all come from that clip.
 * Audio and video are told apart by a case-insensitive type string of "audio" or "video". Audio
 * goes to PlayCallback.play with both source strings, video goes to playVideo with only the area,
 * and any other type does nothing. Continuous play works for recommended and latest clips, while
 * the PulpClip and MusicClipBase overloads throw if it is requested. Subtext and content
 * description durations are parsed from the clip version's duration string.
 */
package uk.co.quarator.music.ui.components.playbutton;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicClipBase;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipPlayButton extends BasePlayButton {


    public ClipPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipPlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipPlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The playingFrom and playingFromArea parameters shadow the inherited fields, so this data
     * uses the caller's values, not the XML attributes.
     */
    public void setClip(final MusicRecommendedClip clip, final String playingFrom, final String playingFromArea) {

        ButtonData buttonData = new ButtonData() {
            @Override
            protected void play(PlayCallback callback) {
                if (isAudioClip(clip.getType())) {
                    callback.play(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected void continuousPlay(PlayCallback callback) {
                if (isAudioClip(clip.getType())) {
                    // Continuous play for a recommended clip goes to the recommended-clips queue;
                    // video still plays singly.
                    callback.continuousPlayRecommendedClips(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected String getId() {
                return clip.getPid();
            }

            @Override
            protected String getType() {
                return clip.getType();
            }

            @Override
            protected String getWarnings() {
                return generateWarnings(clip);
            }

            @Override
            protected String getSubtext() {
                // Empty when the clip has no version or its duration string fails to parse; the
                // NumberFormatException is caught so a malformed duration shows blank text instead
                // of crashing.
                String duration = "";
                try {
                    if (clip.getVersion() != null) {
                        long durationInMillis = TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
                        // Differs from the content description's call only in the sixth argument,
                        // true here and false there.
                        duration = TimeUtils.toDescriptiveDuration(getContext(), durationInMillis, false, false, false, true, TimeUtils.Time.DAY);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                return duration;
            }

            @Override
            protected String getPlayingSubtext() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                String duration = "";
                try {
                    if (clip.getVersion() != null) {
                        long durationInMillis = TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
                        duration = TimeUtils.toDescriptiveDuration(getContext(), durationInMillis, false, false, false, false, TimeUtils.Time.DAY);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                // The template takes the title and then the duration, which may be an empty
                // string.
                String template = getContext().getString(R.string.play_clip_description_template);
                return String.format(template, clip.getTitle(), duration);
            }

            @Override
            protected boolean canPlay() {
                return canPlayClipBase(clip);
            }
        };
        setButtonData(buttonData);
    }

    /**
     * Overloads are chosen by static type: a MusicClip held in a MusicClipBase variable goes to
     * the last overload and loses continuous play.
     */
    public void setClip(final MusicClip clip, final String playingFrom, final String playingFromArea) {

        ButtonData buttonData = new ButtonData() {
            @Override
            protected void play(PlayCallback callback) {
                if (isAudioClip(clip.getType())) {
                    callback.play(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected void continuousPlay(PlayCallback callback) {
                if (isAudioClip(clip.getType())) {
                    // Continuous play here starts the latest-clips queue from this clip.
                    callback.continuousPlayLatestClips(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected String getId() {
                return clip.getPid();
            }

            @Override
            protected String getType() {
                return clip.getType();
            }

            @Override
            protected String getWarnings() {
                return generateWarnings(clip);
            }

            @Override
            protected String getSubtext() {
                String duration = "";
                try {
                    if (clip.getVersion() != null) {
                        long durationInMillis = TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
                        duration = TimeUtils.toDescriptiveDuration(getContext(), durationInMillis, false, false, false, true, TimeUtils.Time.DAY);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                return duration;
            }

            @Override
            protected String getPlayingSubtext() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                String duration = "";
                try {
                    if (clip.getVersion() != null) {
                        long durationInMillis = TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
                        duration = TimeUtils.toDescriptiveDuration(getContext(), durationInMillis, false, false, false, false, TimeUtils.Time.DAY);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                String template = getContext().getString(R.string.play_clip_description_template);
                return String.format(template, clip.getTitle(), duration);
            }

            @Override
            protected boolean canPlay() {
                return canPlayClipBase(clip);
            }
        };
        setButtonData(buttonData);
    }

    /**
     * Playable only with a playback id; the type comes from getMediaType, and there is no subtext.
     */
    public void setClip(final PulpClip clip, final String playingFrom, final String playingFromArea) {

        ButtonData buttonData = new ButtonData() {
            @Override
            protected void play(PlayCallback callback) {
                if (isAudioClip(clip.getMediaType())) {
                    callback.play(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getMediaType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected void continuousPlay(PlayCallback callback) {
                // With continuous play on, through XML or setContinuousPlay, clicking a playable
                // clip here throws.
                throw new RuntimeException("continuousPlay not supported here");
            }

            @Override
            protected String getId() {
                return clip.getPid();
            }

            @Override
            protected String getType() {
                return clip.getMediaType();
            }

            @Override
            protected String getWarnings() {
                // Joins each warning's text with newlines, e.g. "A" and "B" give "A\nB"; an empty
                // list gives null. getWarnings must not return null, since it is dereferenced
                // directly.
                String warnings = null;
                if (! clip.getWarnings().isEmpty()) {
                    warnings = "";
                    for (int i = 0; i < clip.getWarnings().size(); i++) {
                        warnings += clip.getWarnings().get(i).getText();
                        if (i < clip.getWarnings().size() -1) {
                            warnings += "\n";
                        }
                    }
                }
                return warnings;
            }

            @Override
            protected String getSubtext() {
                return null;
            }

            @Override
            protected String getPlayingSubtext() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                String template = getContext().getString(R.string.play_media_description_template);
                return String.format(template, clip.getTitle());
            }

            @Override
            protected boolean canPlay() {
                return clip.getPlaybackId() != null;
            }
        };
        setButtonData(buttonData);
    }

    /**
     * General case for any MusicClipBase: single play only, no subtext, and the content
     * description has the title without a duration.
     */
    public void setClip(final MusicClipBase clip, final String playingFrom, final String playingFromArea) {

        ButtonData buttonData = new ButtonData() {
            @Override
            protected void play(PlayCallback callback) {
                if (isAudioClip(clip.getType())) {
                    callback.play(clip, playingFrom, playingFromArea);
                } else if (isVideoClip(clip.getType())){
                    callback.playVideo(clip, playingFromArea);
                }
            }

            @Override
            protected void continuousPlay(PlayCallback callback) {
                // Throws if continuous play is on when a playable clip is clicked, as with
                // PulpClip.
                throw new RuntimeException("continuousPlay not supported for MusicClipBase");
            }

            @Override
            protected String getId() {
                return clip.getPid();
            }

            @Override
            protected String getType() {
                return clip.getType();
            }

            @Override
            protected String getWarnings() {
                return generateWarnings(clip);
            }

            @Override
            protected String getSubtext() {
                return null;
            }

            @Override
            protected String getPlayingSubtext() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                String template = getContext().getString(R.string.play_media_description_template);
                return String.format(template, clip.getTitle());
            }

            @Override
            protected boolean canPlay() {
                return canPlayClipBase(clip);
            }
        };
        setButtonData(buttonData);
    }

    /**
     * Joins the version's warnings with newlines, e.g. ["X", "Y"] gives "X\nY"; a missing version,
     * a null list or an empty list gives null, so no warning area is shown.
     */
    final String generateWarnings(MusicClipBase musicClipBase) {
        String warnings = null;
        if (musicClipBase.getVersion() != null && musicClipBase.getVersion().getWarnings() != null && ! musicClipBase.getVersion().getWarnings().isEmpty()) {
            warnings = "";
            for (int i = 0; i < musicClipBase.getVersion().getWarnings().size(); i++) {
                warnings += musicClipBase.getVersion().getWarnings().get(i);
                if (i < musicClipBase.getVersion().getWarnings().size() -1) {
                    warnings += "\n";
                }
            }
        }
        return warnings;
    }

    /**
     * Case-insensitive, so "AUDIO" and "Audio" both match; the type must not be null.
     */
    @Override
    protected boolean isAudioClip(String type) {
        return type.equalsIgnoreCase("audio");
    }

    @Override
    protected boolean isVideoClip(String type) {
        return type.equalsIgnoreCase("video");
    }

    /**
     * A clip needs a version with a vpid to play; otherwise setButtonData hides the button by
     * default.
     */
    protected boolean canPlayClipBase(MusicClipBase clip) {
        return clip.getVersion() != null && clip.getVersion().getVpid() != null;
    }
}
