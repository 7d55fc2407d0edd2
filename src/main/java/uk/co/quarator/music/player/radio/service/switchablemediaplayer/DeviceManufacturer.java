/*
 * Classifies the device once, when the class is first loaded, as Amazon or Other by an exact,
 * case-sensitive match of Build.MANUFACTURER against "Amazon", and exposes only the Amazon check.
 */
package uk.co.quarator.music.player.radio.service.switchablemediaplayer;

import android.os.Build;

public final class DeviceManufacturer {

    public enum Manufacturer {
        Other,
        Amazon
    }

    private static Manufacturer sManufacturerFromBuild;

    static {
        String deviceManufacturer = Build.MANUFACTURER;

        if (deviceManufacturer.equals("Amazon")) {
            sManufacturerFromBuild = Manufacturer.Amazon;
        } else{
            sManufacturerFromBuild = Manufacturer.Other;
        }
    }

    public static boolean isAmazon() {
        return sManufacturerFromBuild == Manufacturer.Amazon;
    }
}
