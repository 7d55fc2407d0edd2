/*
 * Keeps a two-way mapping between widget ids and station ids in SharedPreferences. The key "w_"
 * plus a widget id holds that widget's station id. The key "s_" plus a station id holds a comma
 * separated list of the widgets showing that station. setStationId and clearWidget update both
 * sides, so a widget listed under a station also points back to it.
 */
package uk.co.quarator.music.player.radio.util;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

public final class WidgetSettings {
    private static final String WIDGET_KEY_PREFIX = "w_";
    private static final String STATION_KEY_PREFIX = "s_";

    private SharedPreferences sharedPreferences;

    public WidgetSettings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * If the widget already points at a different station, it is first removed from that station's
     * list, so it never appears under two stations. If it is already listed under stationId,
     * nothing is written.
     */
    public final void setStationId(String stationId, int widgetId) {
        if (hasWidget(widgetId) && !getStationId(widgetId).equals(stationId)) {
            clearWidget(widgetId);
        }
        List<Integer> currentWidgetIds = getWidgetIds(stationId);
        if (!currentWidgetIds.contains(widgetId)) {
            currentWidgetIds.add(widgetId);
            String widgets = CSV.joinInts(currentWidgetIds);
            // Both keys are written in one apply. Example: widget 7 on station x gives w_7 -> x
            // and s_x -> "7", or "3,7" if widget 3 was already listed.
            sharedPreferences.edit()
                    .putString(getWidgetKey(widgetId), stationId)
                    .putString(getStationKey(stationId), widgets)
                    .apply();
        }
    }

    /**
     * Returns an empty string when the widget has no stored station.
     */
    public final String getStationId(int widgetId) {
        return sharedPreferences.getString(getWidgetKey(widgetId), "");
    }

    @NonNull
    private String getWidgetKey(int widgetId) {
        return WIDGET_KEY_PREFIX + widgetId;
    }

    public final List<Integer> getWidgetIds(String stationId) {
        String stationKey = getStationKey(stationId);
        return getWidgetIdsWithStationKey(stationKey);
    }

    @NonNull
    private List<Integer> getWidgetIdsWithStationKey(String stationKey) {
        // A missing key reads as an empty string, which CSV.splitInts turns into an empty list.
        String widgetsString = sharedPreferences.getString(stationKey, "");
        return CSV.splitInts(widgetsString);
    }

    private String getStationKey(String stationId) {
        return STATION_KEY_PREFIX + stationId;
    }

    public final void removeWidgets(int[] appWidgetIds) {
        for (int widget : appWidgetIds) {
            clearWidget(widget);
        }
    }

    /**
     * Also works for an unknown id: its station reads as "", no list is found under "s_", and only
     * the removal of the widget key takes effect.
     */
    private void clearWidget(int id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String stationId = getStationId(id);
        String stationKey = getStationKey(stationId);

        List<Integer> currentWidgetIds = getWidgetIdsWithStationKey(stationKey);
        boolean widgetIsRegistered = currentWidgetIds.contains(id);

        if (widgetIsRegistered) {
            // The Integer cast makes List.remove drop the value id rather than the element at
            // index id.
            currentWidgetIds.remove((Integer) id);
            if (currentWidgetIds.isEmpty()) {
                // Once the station's last widget is gone, the key is deleted rather than left
                // holding an empty string.
                editor.remove(stationKey);
            } else {
                String widgetList = CSV.joinInts(currentWidgetIds);
                editor.putString(stationKey, widgetList);
            }
        }

        editor.remove(getWidgetKey(id));
        editor.apply();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists every entry in the preferences file, not only the widget and station keys.
        for (Map.Entry<String, ?> entrySet : sharedPreferences.getAll().entrySet()) {
                builder.append("[").append(entrySet.getKey())
                    .append(" -> ")
                    .append(entrySet.getValue().toString()).append("]");
        }
        return builder.toString();
    }

    public final boolean hasWidget(int id) {
        return sharedPreferences.contains(getWidgetKey(id));
    }
}
