/*
 * Extends the PacView playback contract with what an expanded player view adds: listeners for
 * scrubbing, skip buttons, seeking, volume changes, programme selection and expand or minimise
 * events. It also adds station image control (a supplied bitmap, the default logo, or none), an
 * active flag, and updateState() to refresh from the current state.
 */
package uk.co.quarator.music.ui.player.radio.interfaces;

import uk.co.quarator.music.player.radio.util.BitmapHolder;
import uk.co.quarator.music.ui.player.VolumeView;
import uk.co.quarator.music.ui.player.radio.ScrubListener;

public interface PacExpandedView extends PacView {

    interface ProgrammeSelectedListener {
        void onProgrammeSelected();
    }

    interface PacExpandedListener {
        void onExpanded();
        void onMinimised();
    }

    void setScrubListener(ScrubListener scrubListener);

    void setSkipButtonListener(SkipButtonListener listener);

    void setSeekListener(OnSeekListener listener);

    /**
     * Set the station image.
     *
     * @param bitmapHolder
     *            Holder of the station image to show.
     */
    void setStationImage(BitmapHolder bitmapHolder);

    void setStationImageToDefaultLogo();

    void clearStationImage();

    void setActive(boolean active);

    void setVolumeChangeListener(VolumeView.VolumeChangeListener volumeChangeListener);

    void updateState();

    void setPacExpandedListener(PacExpandedListener pacExpandedListener);

    void setOnProgrammeSelectedListener(PacExpandedView.ProgrammeSelectedListener programmeSelectedListener);

}
