/*
 * Formats durations as counts with unit names and an optional "ago", parses ISO-style duration
 * strings into milliseconds, and formats a last-updated time. Unit names come from four
 * string-array resources (singular and plural, full and abbreviated), loaded on first use into
 * static caches. toDuration indexes those arrays by position in the times list, so the resources
 * must list units from year down to second. The Time enum gives each unit's size in milliseconds
 * for both formatting and parsing.
 */
package uk.co.quarator.music.ui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.quarator.music.R;

public class TimeUtils {

    /**
     * Each cache is filled from the first Context passed in and is never reset here, so later
     * calls reuse those strings.
     */
    private static String[] timeString = null;
    private static String[] timeStringAbbrev = null;
    private static String[] pluralTimeString = null;
    private static String[] pluralTimeStringAbbrev = null;

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;

    private static String[] getTimeString(Context context, boolean abbrev) {

        String[] result;
        if (!abbrev){
            if (timeString == null) {
                timeString = context.getResources().getStringArray(R.array.time_unit_title);
            }
            result = timeString;
        } else{
            if (timeStringAbbrev == null) {
                timeStringAbbrev = context.getResources().getStringArray(R.array.time_unit_title_abbrev);
            }
            result = timeStringAbbrev;
        }
        return result;
    }

    private static String[] getPluralTimeString(Context context, boolean abbrev) {

        String[] result;
        if (!abbrev){
            if (pluralTimeString == null) {
                pluralTimeString = context.getResources().getStringArray(R.array.time_unit_plural_title);
            }
            result = pluralTimeString;
        } else{
            if (pluralTimeStringAbbrev == null) {
                pluralTimeStringAbbrev = context.getResources().getStringArray(R.array.time_unit_plural_title_abbrev);
            }
            result = pluralTimeStringAbbrev;
        }
        return result;
    }

    /**
     * A month counts as 30 days and a year as 365 days, both in formatting and in parsing.
     */
    public enum Time {
        YEAR(TimeUnit.DAYS.toMillis(365)),
        MONTH(TimeUnit.DAYS.toMillis(30)),
        DAY(TimeUnit.DAYS.toMillis(1)),
        HOUR(TimeUnit.HOURS.toMillis(1)),
        MINUTE(TimeUnit.MINUTES.toMillis(1)),
        SECOND(TimeUnit.SECONDS.toMillis(1));

        private Time(long millis) {
            this.millis = millis;
        }
        long millis;

        final long getMillis() {
            return millis;
        }
    }

    /**
     * Shows only the largest non-zero unit at or below startUnit, using full unit names.
     */
    public static String toDescriptiveDuration(Context context, final long duration, final boolean addAgo, final Time startUnit) {
        return toDescriptiveDuration(context, duration, addAgo, false, false, false, startUnit);
    }

    public static String toDescriptiveDuration(Context context, final long duration, final boolean addAgo, final boolean showAllTimeUnits, final boolean abbreviateUnits,
                                               final boolean showSmallerUnits, final Time startUnit) {
        if (!addAgo) {
            return toDuration(context, duration, showAllTimeUnits, abbreviateUnits, showSmallerUnits, startUnit).toString();
        } else {
            // Under a minute with addAgo gives the just-now string instead of a count. A negative
            // duration also lands here.
            if (duration < TimeUnit.MINUTES.toMillis(1)) {
                return context.getString(R.string.duration_just_now);
            }

            return toDuration(context, duration, showAllTimeUnits, abbreviateUnits, showSmallerUnits, startUnit).append(" ").append(context.getString(R.string.duration_ago)).toString();
        }
    }

    private static final List<Time> times = Arrays.asList(Time.YEAR, Time.MONTH, Time.DAY, Time.HOUR, Time.MINUTE, Time.SECOND);

    private static StringBuffer toDuration(Context context, long time, final boolean showAllTimeUnits, final boolean abbreviateUnits,
                                           final boolean showSmallerUnits, final Time startUnit) {
        StringBuffer res = new StringBuffer();
        List<Time> timeUnits = new ArrayList<>();
        // Collects units from SECOND upward until startUnit, so timeUnits always ends with SECOND.
        // Example: startUnit DAY gives DAY, HOUR, MINUTE, SECOND and offset 2, and a null
        // startUnit keeps all six.
        for (int i = times.size() - 1; i >= 0; i--) {
            timeUnits.add(0, times.get(i));
            if (times.get(i) == startUnit) {
                break;
            }
        }

        int offset = times.size() - timeUnits.size();

        for (int i = 0; i < timeUnits.size(); i++) {
            Time t = timeUnits.get(i);
            long temp = time / t.getMillis();
            // A unit is written when its count is above zero. The last unit is written even at 0,
            // so the result is never empty.
            if (temp > 0 || i == timeUnits.size() - 1) {
                if (!showSmallerUnits) {
                    // Without showSmallerUnits, seconds are dropped once a larger unit has been
                    // written.
                    if (i == timeUnits.size() - 1 && res.length() > 0) {
                        return res;
                    }
                }

                if (res.length() > 0) {
                    res.append(" ");
                }
                // i + offset maps back to the unit's position in times. A count of 0 or 1 takes
                // the singular name, and a count above 1 the plural.
                res.append(temp).append(" ").append(temp > 1 ? getPluralTimeString(context, abbreviateUnits)[i + offset] : getTimeString(context, abbreviateUnits)[i + offset]);

                // Example: 90,061,000 ms from DAY is 1 day, 1 hour, 1 minute and 1 second. Without
                // showAllTimeUnits only the day is written; with it but without showSmallerUnits,
                // the three larger units are.
                if (showAllTimeUnits == false) {
                    return res;
                } else {
                    time -= temp * t.getMillis();
                }
            }
        }

        return res;
    }

    /**
     * Example: "PT1H30M" gives 3,600,000 + 1,800,000 = 5,400,000. The T is required, so "P1D" does
     * not match and gives 0, as does any other non-matching string. A digit run too long for a
     * long throws NumberFormatException.
     */
    public static long durationStringToMillis(String durationString) throws NumberFormatException{
        Pattern pattern = Pattern.compile("P((\\d+)Y)?((\\d+)M)?((\\d+)D)?T((\\d+)H)?((\\d+)M)?((\\d+)S)?");
        Matcher matcher = pattern.matcher(durationString);

        long result = 0;

        if (matcher.matches()){
            // Groups 2, 4, 6, 8, 10 and 12 hold the digits. An M before the T means months and one
            // after it means minutes.
            if (matcher.group(2) != null) {
                long year2MonthFactor = times.get(0).getMillis();
                long years = Long.parseLong(matcher.group(2));
                result += years * year2MonthFactor;
            }
            if (matcher.group(4) != null) {
                long month2DayFactor = times.get(1).getMillis();
                long months = Long.parseLong(matcher.group(4));
                result += months * month2DayFactor;
            }
            if (matcher.group(6) != null) {
                long day2HourFactor = times.get(2).getMillis();
                long days = Long.parseLong(matcher.group(6));
                result += days * day2HourFactor;
            }

            if (matcher.group(8) != null) {
                long hour2MinFactor = times.get(3).getMillis();
                long hours = Long.parseLong(matcher.group(8));
                result += hours * hour2MinFactor;
            }

            if (matcher.group(10) != null) {
                long min2SecFactor = times.get(4).getMillis();
                long mins = Long.parseLong(matcher.group(10));
                result += mins * min2SecFactor;
            }

            if (matcher.group(12) != null) {
                long sec2MilliFactor = times.get(5).getMillis();
                long secs = Long.parseLong(matcher.group(12));
                result += secs * sec2MilliFactor;
            }
        }

        return result;
    }

    /**
     * A difference over a day gives the date in the configuration locale. A shorter one gives the
     * single largest unit from days down plus the ago string. Under a minute, or a time in the
     * future, gives the just-now string, and a caught NumberFormatException leaves the empty
     * string.
     */
    public static String getStandardUpdatedString(Context context, Date updated) {
        String lastUpdated = "";
        try {
            Date currentTime = new Date();
            long difference = currentTime.getTime() - updated.getTime();
            if (difference > ONE_DAY_MILLIS) {
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", context.getResources().getConfiguration().locale);
                lastUpdated = sdf.format(updated);
            } else {
                lastUpdated = toDescriptiveDuration(context, difference, true, false, false, true, Time.DAY);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return lastUpdated;
    }
}
