/*
 * Describes a time choice by hour, labelled by a literal string or a string resource. It has an
 * optional content description and a time-of-day flag that changes the long label.
 */
package uk.co.quarator.music.engine.tracks;

import android.content.Context;

import uk.co.quarator.music.R;

public class FindATrackTime {

	private final int hour;
	private int displayStringRes;
	private String displayString;
	private boolean isTimeOfDay;
	private String contentDescription;

	public FindATrackTime(int displayStringRes, int hour, boolean isTimeOfDay) {
		this.hour = hour;
		this.displayStringRes = displayStringRes;
		this.isTimeOfDay = isTimeOfDay;
	}

	public FindATrackTime(String displayString, int hour, boolean isTimeOfDay) {
		this.hour = hour;
		this.displayString = displayString;
		this.isTimeOfDay = isTimeOfDay;
	}

	public FindATrackTime(String displayString, int hour, String contentDescription, boolean isTimeOfDay) {
		this.hour = hour;
		this.displayString = displayString;
		this.contentDescription = contentDescription;
		this.isTimeOfDay = isTimeOfDay;
	}

	public String getDisplayString(Context context) {
		return displayString != null ? displayString : context.getResources().getString(displayStringRes);
	}

	/**
	 * For a time-of-day label, each hyphen becomes the long_to string and long_from is put in
	 * front, so a label A-B becomes long_from + A + long_to + B; other labels come back unchanged.
	 */
	public String getLongDisplayString(Context context) {

		String tempDisplayString = getDisplayString(context);
		if (isTimeOfDay) {
			String tempTo = tempDisplayString.replaceAll("-",context.getString(R.string.long_to));
			tempDisplayString = context.getString(R.string.long_from) + tempTo;
		}
		return tempDisplayString;
	}

	/**
	 * Null unless the four-argument constructor was used.
	 */
	public String getContentDescription() {
		return contentDescription;
	}

	public int getHour() {
		return hour;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact same class, then compares hour only; labels, description and flag are
		// ignored.
		if (o == null || getClass() != o.getClass()) return false;

		FindATrackTime that = (FindATrackTime) o;

		return hour == that.hour;

	}

}
