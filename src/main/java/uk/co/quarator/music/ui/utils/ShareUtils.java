/*
 * Builds share texts for clips, playlists and tracks, and hands a text to the system share
 * chooser. Each builder asks the remote configuration for the item's URL, then joins the name, the
 * configured Twitter value and the URL.
 */
package uk.co.quarator.music.ui.utils;

import android.content.Context;
import android.content.Intent;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.config.RemoteConfig;

public class ShareUtils {

    public static void share(Context context, String message) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser, titled with the share_via string, lets the user pick a target app each
        // time.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)));
    }

    public static String clipsShareMessage(String clipsName, String clipsId, RemoteConfig remoteConfig) {
        String clipsUrl = remoteConfig.getClipUrl(clipsId);
        return shareMessage(clipsName, clipsUrl, remoteConfig);
    }

    public static String playlistShareMessage(String playlistName, String playlistId, RemoteConfig remoteConfig) {
        String playlistUrl = remoteConfig.getPlaylistUrl(playlistId);
        return shareMessage(playlistName, playlistUrl, remoteConfig);
    }

    public static String tracksShareMessage(String trackName, String trackId, RemoteConfig remoteConfig) {
        String trackUrl = remoteConfig.getTrackUrl(trackId);
        return shareMessage(trackName, trackUrl, remoteConfig);
    }

    private static String shareMessage(String contentName, String url, RemoteConfig remoteConfig) {
        // Parts are joined by single spaces, so a null part appears as the text "null".
        return contentName + " " + remoteConfig.getEmailFeedback().getTwitter() + " " + url;
    }
}
