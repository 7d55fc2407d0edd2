/*
 * Describes one playable item by id, URL and live flag. It creates the item's AbsMediaPlayer
 * through a MediaPlayerProvider, which is chosen from the URL scheme unless one is passed in.
 */
package uk.co.quarator.android.iplayerradio.mediaplayer;

import android.content.Context;

import java.net.URL;

import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.FileMediaPlayerProvider;
import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.MediaPlayerCreationException;
import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.MediaPlayerProvider;
import uk.co.quarator.android.iplayerradio.mediaplayer.mediaplayerproviders.NetworkMediaPlayerProvider;

public class PlayableItem {
	
	/**
	 * Only the exact protocol "file" selects the file provider; any other scheme, for example
	 * http, gets the network provider. The URL must be non-null here.
	 */
	private static MediaPlayerProvider getAppropriateMediaPlayerType(URL url){
		if (url.getProtocol().equals("file")) {
			return new FileMediaPlayerProvider();
		}
		
		return new NetworkMediaPlayerProvider();
	}
	
	private final MediaPlayerProvider mMediaPlayerProvider;
	private String mId;
	private URL mUrl;
	private boolean mIsLive;
	
	public PlayableItem(boolean isLive, String id, URL url) {
		this(isLive, id, url, getAppropriateMediaPlayerType(url));
	}
	
	public PlayableItem(boolean isLive, String id, URL url, MediaPlayerProvider mediaPlayerProvider) {
		mIsLive = isLive;
		mId = id;
		mUrl = url;
		mMediaPlayerProvider = mediaPlayerProvider;
	}
	
	/**
	 * The provider receives the URL in external string form, or null when no URL was given.
	 */
	public AbsMediaPlayer getMediaPlayer(Context applicationContext) throws MediaPlayerCreationException {
		return mMediaPlayerProvider.getMediaPlayer(applicationContext, getUrlAsString());
	}
	
	private String getUrlAsString(){
		// A null URL is possible only through the four-argument constructor, since the other one
		// calls getProtocol on it.
		return mUrl == null ? null : mUrl.toExternalForm();
	}

	public boolean isLive() {
		return mIsLive;
	}

	public String getId() {
		return mId;
	}

	public URL getUrl() {
		return mUrl;
	}
}
