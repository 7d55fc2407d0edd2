/*
 * Fluent builder over an Android Uri.Builder that appends a path and the played-messages query
 * parameters. Each call changes and returns the same instance, and build produces the final
 * string.
 */
package uk.co.quarator.prism;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrismURL {
    private static final String START_DATE = "start_date";

    private static final String END_DATE = "end_date";

    private static final String SIZE = "size";

    private static final String SERVICE = "service";

    private Uri.Builder builder;


    public static PrismURL withBase(String url) {
        return new PrismURL(url);
    }

    private PrismURL(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public PrismURL appendPath(String path) {
        // The encoded form keeps slashes as they are, so services/messages.json adds two path
        // segments.
        builder.appendEncodedPath(path);
        return this;
    }


    public PrismURL startDate(Date date) {
        builder.appendQueryParameter(START_DATE, format(date));
        return this;
    }

    public PrismURL endDate(Date date) {
        builder.appendQueryParameter(END_DATE, format(date));
        return this;
    }

    public PrismURL size(int size) {
        builder.appendQueryParameter(SIZE, Integer.toString(size));
        return this;
    }

    public PrismURL service(String service) {
        // Called once per id; repeated service keys are all kept rather than replaced.
        builder.appendQueryParameter(SERVICE, service);
        return this;
    }

    private static String format(Date date) {
        // A new formatter per call avoids sharing SimpleDateFormat state between threads. Times
        // use the default time zone, and Z writes a numeric offset such as +0000.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK).format(date);
    }

    public String build() {
        return builder.build().toString();
    }
}
