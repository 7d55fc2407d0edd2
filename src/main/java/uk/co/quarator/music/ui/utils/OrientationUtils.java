/*
 * Locks an activity to portrait unless the boolean resource R.bool.tablet is true, in which case
 * the requested orientation is left unchanged.
 */
package uk.co.quarator.music.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import uk.co.quarator.music.R;

public class OrientationUtils {

    public static void setOrientation(Activity activity) {
        if (!activity.getResources().getBoolean(R.bool.tablet)) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
