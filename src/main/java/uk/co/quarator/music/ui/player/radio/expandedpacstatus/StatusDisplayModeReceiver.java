package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

/**
 * DisplayStateResolver sends each display mode it chooses through this.
 */
public interface StatusDisplayModeReceiver {
	public void setMode(StatusDisplayMode statusDisplayMode);
}
