/*
 * Exposes three fixed key strings through static getters: the preferences file name for settings,
 * the one for widget settings, and a key for the stored playable id. Stored data is found by these
 * exact strings, so changing one makes anything written under the old string unreachable.
 */
package uk.co.quarator.music.player.radio.util;

public final class SettingsPreferenceKey {
    private static final String SHARED_PREFERENCES_KEY = "uk.co.quarator.android.iplayerradiov2.datastorage.settings.Settings";
    private static final String WIDGET_SETTINGS_NAME = "uk.co.quarator.android.iplayerradiov2.datastorage.settings.Widget";
    private static final String PLAYABLE_ID_STORE_KEY = "uk.co.quarator.android.iplayerradiov2.c.b.b";

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }

    public static String getWidgetSettingsName() {
        return WIDGET_SETTINGS_NAME;
    }

    public static String getPlayableIdStoreKey() {
        return PLAYABLE_ID_STORE_KEY;
    }
}
