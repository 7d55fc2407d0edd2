/*
 * Builds an ExoPlayerWrapper whose renderers come from HLS playlists fetched with the given user
 * agent.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

import android.content.Context;

public final class ExoPlayerMediaPlayerFactory {

	public static ExoPlayerWrapper createHlsExoPlayer(final Context context, String userAgent) {
		
		return new ExoPlayerWrapper(new HLSRendererBuilder(context, userAgent));
	}
}
