package uk.co.quarator.music.player.radio.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CSV {

    /**
     * Turns a list of integers into a comma separated value string.
     *
     * @param   integers List of integers to be separated.
     * @return  A String containing the ints separated with commas
     */
    @NonNull
    public static String joinInts(@NonNull List<Integer> integers) {
        StringBuilder builder = new StringBuilder();
        // An empty list gives an empty string, and no trailing comma is added. For example, [3, 7,
        // 12] gives "3,7,12".
        if (!integers.isEmpty()) {
            builder.append(Integer.toString(integers.get(0)));
        }
        for (int i = 1; i < integers.size(); ++i) {
            builder.append(",").append(integers.get(i));
        }
        return builder.toString();
    }

    /**
      * Takes a string and separates the items by commas putting them in a List.
      * @param string The comma separated string
      * @return  The list of integers.
      */
    @NonNull
    public static List<Integer> splitInts(@NonNull String string) {
        List<Integer> integers = new ArrayList<>();
        // Empty input gives an empty list rather than a single parsed entry.
        if (!string.isEmpty()) {
            // split drops trailing empty pieces, so "1,2," gives [1, 2].
            for (String value : string.split(",")) {
                int parsed;
                try {
                    // Pieces that don't parse, such as " 4" or blank middles like "1,,2", become 0
                    // instead of failing the whole list.
                    parsed = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    parsed = 0;
                }
                integers.add(parsed);
            }
        }
        return integers;
    }
}
