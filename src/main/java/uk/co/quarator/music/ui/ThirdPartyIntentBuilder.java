/*
 * Builds a view intent for a playlist on a named third-party service, matching the name
 * case-insensitively. Each branch first tries a URI aimed at the service's own app and falls back
 * to a web link if no activity resolves it. An unrecognised service name yields null.
 */
package uk.co.quarator.music.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ThirdPartyIntentBuilder {
    public static final String DEEZER = "DEEZER";
    public static final String YOUTUBE = "YOUTUBE";
    public static final String SPOTIFY = "SPOTIFY";
    private final Context context;

    public ThirdPartyIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build(String service,String serviceId) {
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();
        if(service.equalsIgnoreCase(YOUTUBE)) {
            String link = "://www.youtube.com/playlist?list=" + serviceId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube"+link));
            if(intent.resolveActivity(packageManager) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http"+link));
            }

        } else if(service.equalsIgnoreCase(DEEZER)) {
            String link = "://www.deezer.com/playlist/" + serviceId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("deezer"+link));
            if(intent.resolveActivity(packageManager) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http"+link));
            }
        } else if (service.equalsIgnoreCase(SPOTIFY)) {
            // For Spotify the service id is used directly as the URI. The fallback turns colons
            // into slashes and replaces the spotify scheme with the web host, so
            // spotify:playlist:abc becomes the playlist/abc path on that host.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceId));
            if(intent.resolveActivity(packageManager) == null) {
                String link = serviceId.replaceAll(":","/").replace("spotify","http://open.spotify.com");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
        }
        return intent;
    }
}
