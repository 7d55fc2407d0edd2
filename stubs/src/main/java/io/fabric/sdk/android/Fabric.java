/*
 * Stand-in for the Fabric SDK, which no registry serves: it keeps the kits that the app starts it
 * with and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... started) {
        kits.addAll(Arrays.asList(started));
    }
}
