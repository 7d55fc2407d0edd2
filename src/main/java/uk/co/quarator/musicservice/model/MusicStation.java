/*
 * Describes a station. Gson's SerializedName maps snake_case JSON keys onto camel-case fields, and
 * fields without the annotation match by their own names.
 */
package uk.co.quarator.musicservice.model;

import com.google.gson.annotations.SerializedName;

public class MusicStation extends MusicObjectWithId {
	private String description;
	@SerializedName("display_name")
	private String displayName;
	@SerializedName("display_name_short")
	private String displayNameShort;
	private String facebook;
	private boolean coldstart;
	@SerializedName("now_playing")
	private boolean nowPlaying;
	private int order;
	/**
	 * A plain flag, separate from the private transient popularity list in MusicObjectWithId;
	 * isPopularity reads only this one.
	 */
	private boolean popularity;
	private String twitter;
	@SerializedName("url_key")
	private String urlKey;

	public MusicStation() {
	}

	public String getUrlKey() {
		return urlKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayNameShort() {
		return displayNameShort;
	}

	public String getDescription() {
		return description;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getFacebook() {
		return facebook;
	}

	public int getOrder() {
		return order;
	}

	public boolean isColdstart() {
		return coldstart;
	}

	public boolean isPopularity() {
		return popularity;
	}

	public boolean isNowPlaying() {
		return nowPlaying;
	}
}
