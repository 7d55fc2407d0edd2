/*
 * Sets a view's content description through RemoteViews on any API level.
 */
package uk.co.quarator.music.player.radio.remote;

import android.os.Build;
import android.widget.RemoteViews;

@SuppressWarnings("unused")
public final class RemoteViewsUtil
{
    // Method name invoked on the view when RemoteViews.setContentDescription is unavailable
    public static final String SET_CONTENT_DESCRIPTION = "setContentDescription";

    public static void setContentDescription(RemoteViews remoteViews, int viewId, String description)
    {
        // RemoteViews.setContentDescription exists from API 15. Before that, the view's own
        // setContentDescription method is invoked by name with the text as a CharSequence.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            remoteViews.setContentDescription(viewId, description);
        }
        else
        {
            remoteViews.setCharSequence(viewId, SET_CONTENT_DESCRIPTION, description);
        }

    }
}
