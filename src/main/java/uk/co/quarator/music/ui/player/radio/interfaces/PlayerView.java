package uk.co.quarator.music.ui.player.radio.interfaces;

/**
 * Base player contract: set the play/stop/pause/hidden icon and register a click command listener.
 */
public interface PlayerView {

    interface OnCommandListener {
        void onClick();
    }

    enum IconState {
        PLAY, STOP, PAUSE, HIDDEN
    }

    void setPlayerIconState(IconState state);

    void setOnCommandListener(OnCommandListener onCommandListener);

}
