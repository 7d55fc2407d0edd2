/*
 * Shows, while scrubbing, the signed offset between the seek target and the position where the
 * seek began. setScrubTextView must come first.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

import android.widget.TextView;

import uk.co.quarator.music.player.radio.util.Times;

public final class ScrubProgressTextFormatter {
	private TextView scrubTextView;
	private int baseProgress;

	public final void setScrubTextView(TextView scrubTextView) {
		this.scrubTextView = scrubTextView;
	}

	public final void seekStarted(int startingProporation) {
		baseProgress = startingProporation;
		scrubTextView.setText("0");
	}

	public final void seekTargetChanged(int target) {
		// Example: base 120, target 90 gives -30, shown as "-" followed by
		// Times.secondsToTimeString(30). A zero delta gets "+".
		int deltaInSeconds = (target - baseProgress);
		int absDeltaInSeconds = Math.abs(deltaInSeconds);
		String deltaString = getSignString(deltaInSeconds) + Times.secondsToTimeString(absDeltaInSeconds);
		scrubTextView.setText(deltaString);
	}

	private String getSignString(long deltaInSeconds) {
		return (deltaInSeconds < 0 ? "-" : "+");
	}
}
