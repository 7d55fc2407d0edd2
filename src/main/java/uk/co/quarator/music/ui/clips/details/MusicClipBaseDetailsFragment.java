/*
 * Maps a MusicClipBase onto the getters of the clip details screen, for subclasses that decode
 * different clip types sharing that base. setClip must be called before onCreateView reads the
 * getters, which the subclasses do inside created. The play button is given the clip together with
 * a source label and area that subclasses provide.
 */
package uk.co.quarator.music.ui.clips.details;

import java.util.Date;

import uk.co.quarator.music.ui.components.playbutton.ClipPlayButton;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicClipBase;

public abstract class MusicClipBaseDetailsFragment extends ClipsDetailsFragment {
    private MusicClipBase clip;

    public void setClip(MusicClipBase clip) {
        this.clip = clip;
    }

    @Override
    public String getClipId() {
        return clip.getPid();
    }

    @Override
    public Date getExpires() {
        return clip.getEndDate();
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
        return clip.getSynopsis();
    }

    @Override
    public long getLength() {
        // The clip's duration string is converted to milliseconds; an unparsable string shows as a
        // zero duration instead of failing the screen.
        try {
            return TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    @Override
    public String getType() {
        return clip.getType();
    }

    @Override
    public String getEntityType() {
        return clip.getEntityType();
    }

    @Override
    public String getStationId() {
        return clip.getMasterBrandMid();
    }

    @Override
    public Date getBroadcast() {
        return clip.getStartDate();
    }

    @Override
    protected void configurePlayButton(ClipPlayButton playButton) {
        playButton.setPlayCallback(getPlayCallback());
        // playingFromId is a string resource id, so its text is looked up here.
        playButton.setClip(clip, getString(playingFromId()), playingFromArea());
    }

    protected abstract String playingFromArea();
    protected abstract int playingFromId();
}
