/*
 * Holds a parsed HLS playlist: a master flag plus the URL lines in file order, filled by the
 * parser and read by the failover checker.
 */
package uk.co.quarator.android.iplayerradio.m3u8;

import java.util.ArrayList;
import java.util.List;

public class M3u8 {

	public static final String EXTM3U = "#EXTM3U";
	
	private boolean mIsMaster = false;
	/**
	 * getUrls returns this list itself, so callers see later addUrl calls.
	 */
	private List<String> mUrls = new ArrayList<String>();

	public boolean isMaster() {
		return mIsMaster;
	}

	public void setIsMaster(boolean isMaster) {
		this.mIsMaster = isMaster;
	}

	public List<String> getUrls() {
		return mUrls;
	}

	public void addUrl(String url) {
		mUrls.add(url);
	}

	/**
	 * Playlist tags that are followed by a URL line.
	 */
	public enum Tag {
		EXTINF("#EXTINF"),
		EXT_X_STREAM_INF("#EXT-X-STREAM-INF");

		private String mPattern;

		private Tag(String pattern) {
			this.mPattern = pattern;
		}

		public final String getPattern() {
			return mPattern;
		}
	}
}
