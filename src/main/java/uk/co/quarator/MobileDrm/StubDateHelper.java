package uk.co.quarator.MobileDrm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes and reads the licence dates of the stub config file and database, as UTC text such as
 * 2015-06-30T12:00:00Z.
 */
class StubDateHelper {

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String toString(Date date) {
        return format().format(date);
    }

    /**
     * @throws IllegalArgumentException if the text is not such a date
     */
    static Date parse(String text) {
        try {
            return format().parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }
}
