/*
 * Builds request URLs by chaining calls on one mutable Uri.Builder seeded from a base URL, then
 * rendering it with build. Path and id calls add segments in call order, and the numeric query
 * setters skip null values.
 */
package uk.co.quarator.pulp;

import android.net.Uri;

public class PulpURL {
    public final static String TRACK_COUNT = "track-count";
    private final static String OFFSET = "offset";
    private final static String LIMIT = "limit";
    private final static String OVER_16 = "over16";

    private Uri.Builder builder;

    private PulpURL(String base) {
        builder = Uri.parse(base).buildUpon();
    }

    public static PulpURL withBase(String base) {
        return new PulpURL(base);
    }

    public PulpURL appendPath(String path) {
        // Encoded form: the text is added as is, so "follows/music" adds two segments.
        builder.appendEncodedPath(path);
        return this;
    }

    public PulpURL offset(Integer offset) {
        if (offset != null) {
            builder.appendQueryParameter(OFFSET, Integer.toString(offset));
        }
        return this;
    }

    public PulpURL limit(Integer limit) {
        if (limit != null) {
            builder.appendQueryParameter(LIMIT, Integer.toString(limit));
        }
        return this;
    }

    public PulpURL trackCount(Integer trackCount) {
        if (trackCount != null) {
            builder.appendQueryParameter(TRACK_COUNT, Integer.toString(trackCount));
        }
        return this;
    }

    public PulpURL id(String id) {
        // Unlike appendPath, this encodes its argument, so a "/" inside an id becomes %2F and
        // stays one segment.
        builder.appendPath(id);
        return this;
    }

    public PulpURL over16(boolean over16) {
        // Always added, as "over16=false" when false, unlike the numeric parameters.
        builder.appendQueryParameter(OVER_16, over16 ? "true" : "false");
        return this;
    }

    public String build() {
        return builder.build().toString();
    }
}
