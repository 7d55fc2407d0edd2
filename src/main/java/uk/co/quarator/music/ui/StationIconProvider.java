/*
 * Maps a station id, a pressed flag and a track-background flag to a drawable resource id. A
 * static table, filled once when the class loads, holds one entry per combination of station,
 * state and background. Any key missing from the table falls back to a default icon.
 */
package uk.co.quarator.music.ui;

import java.util.HashMap;
import java.util.Map;
import uk.co.quarator.music.R;

public class StationIconProvider {
    /**
     * Keys are built as the station id, then _normal or _pressed, then an optional _tracks suffix;
     * getStationResourceId builds its lookup keys in exactly that order.
     */
    private static Map<String, Integer> stationResourceMap = new HashMap<>();

    static {
        stationResourceMap.put("bbc_radio_one_normal", R.drawable.bbc_radio_one_normal);
        stationResourceMap.put("bbc_radio_two_normal", R.drawable.bbc_radio_two_normal);
        stationResourceMap.put("bbc_radio_three_normal", R.drawable.bbc_radio_three_normal);
        stationResourceMap.put("bbc_1xtra_normal", R.drawable.bbc_1xtra_normal);
        stationResourceMap.put("bbc_asian_network_normal", R.drawable.bbc_asian_network_normal);
        stationResourceMap.put("bbc_6music_normal", R.drawable.bbc_6music_normal);
        stationResourceMap.put("bbc_radio_one_normal_tracks", R.drawable.bbc_radio_one_normal_tracks);
        stationResourceMap.put("bbc_radio_two_normal_tracks", R.drawable.bbc_radio_two_normal_tracks);
        stationResourceMap.put("bbc_radio_three_normal_tracks", R.drawable.bbc_radio_three_normal_tracks);
        stationResourceMap.put("bbc_1xtra_normal_tracks", R.drawable.bbc_1xtra_normal_tracks);
        stationResourceMap.put("bbc_asian_network_normal_tracks", R.drawable.bbc_asian_network_normal_tracks);
        stationResourceMap.put("bbc_6music_normal_tracks", R.drawable.bbc_6music_normal_tracks);
        stationResourceMap.put("bbc_radio_one_pressed", R.drawable.bbc_radio_one_pressed);
        stationResourceMap.put("bbc_radio_two_pressed", R.drawable.bbc_radio_two_pressed);
        stationResourceMap.put("bbc_radio_three_pressed", R.drawable.bbc_radio_three_pressed);
        stationResourceMap.put("bbc_1xtra_pressed", R.drawable.bbc_1xtra_pressed);
        stationResourceMap.put("bbc_asian_network_pressed", R.drawable.bbc_asian_network_pressed);
        stationResourceMap.put("bbc_6music_pressed", R.drawable.bbc_6music_pressed);
        stationResourceMap.put("bbc_radio_one_pressed_tracks", R.drawable.bbc_radio_one_pressed_tracks);
        stationResourceMap.put("bbc_radio_two_pressed_tracks", R.drawable.bbc_radio_two_pressed_tracks);
        stationResourceMap.put("bbc_radio_three_pressed_tracks", R.drawable.bbc_radio_three_pressed_tracks);
        stationResourceMap.put("bbc_1xtra_pressed_tracks", R.drawable.bbc_1xtra_pressed_tracks);
        stationResourceMap.put("bbc_asian_network_pressed_tracks", R.drawable.bbc_asian_network_pressed_tracks);
        stationResourceMap.put("bbc_6music_pressed_tracks", R.drawable.bbc_6music_pressed_tracks);
    }

    public static int getStationResourceId(String stationId, boolean numberBackground, boolean pressed) {
        // The state suffix always comes before _tracks, even though numberBackground is the
        // earlier parameter. Example: station id S with pressed true and numberBackground false
        // gives S_pressed, and with both flags true gives S_pressed_tracks.
        String mapKey = stationId + (pressed ? "_pressed" : "_normal") + (numberBackground ? "_tracks" : "");
        // Unknown ids, or a null stationId (which concatenates as the text "null"), return the
        // default drawable rather than failing. containsKey is checked first because unboxing a
        // null result from get would throw.
        return stationResourceMap.containsKey(mapKey) ? stationResourceMap.get(mapKey) : R.drawable.icn_bbc_default;
    }
}
