/*
 * Reports whether the configured locale's three-letter country code is GBR.
 */
package uk.co.quarator.music.engine;

import android.content.Context;

public class LocaleUtils {

    public static boolean isUK(Context c){
        return c.getResources().getConfiguration().locale.getISO3Country().equals("GBR");
    }
}
