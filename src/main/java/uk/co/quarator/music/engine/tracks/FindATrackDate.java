/*
 * Describes a date choice a number of days back, labelled by a literal string or a string
 * resource.
 */
package uk.co.quarator.music.engine.tracks;

import android.content.Context;

public class FindATrackDate {


	private int displayStringRes;
	private String displayString;
	private final int daysAgo;

	public FindATrackDate(String displayString, int daysAgo) {
		this.displayString = displayString;
		this.daysAgo = daysAgo;
	}

	public FindATrackDate(int displayStringRes, int daysAgo) {
		this.displayStringRes = displayStringRes;
		this.daysAgo = daysAgo;
	}


	/**
	 * True only when the literal-string constructor was used.
	 */
	public boolean shouldAppendOn() {
		return displayString != null;
	}

	public String getDisplayString(Context context) {
		return displayString != null ? displayString : context.getResources().getString(displayStringRes);
	}

	public int getDaysAgo() {
		return daysAgo;
	}

	@Override
	public boolean equals(Object o) {

		// Equality uses daysAgo alone, so two dates of 1 day ago with different labels are equal.
		return o != null && o instanceof FindATrackDate && daysAgo == (((FindATrackDate) o).daysAgo);

	}

}
