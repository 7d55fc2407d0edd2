/*
 * Fluent builder for request URLs: withBase parses a base URI, each call appends to one mutable
 * Uri.Builder and returns the same instance, and build renders the string.
 */
package uk.co.quarator.pulp;

import android.net.Uri;

public class PalURL {

    private static final String PAGE = "page";
    private static final String LIMIT = "page_size";
    private static final String MEDIA_TYPE = "media_type";

    private Uri.Builder builder;

    private PalURL(String base) {
        builder = Uri.parse(base).buildUpon();
    }

    public static PalURL withBase(String base) {
        return new PalURL(base);
    }

    public PalURL appendPath(String path) {
        // Appended without encoding, so the path must already be URL-encoded.
        builder.appendEncodedPath(path);
        return this;
    }

    public PalURL page(int i) {
        // Repeated calls add another page parameter instead of replacing it.
        builder.appendQueryParameter(PAGE, Integer.toString(i));
        return this;
    }

    public PalURL limit(int i) {
        builder.appendQueryParameter(LIMIT, Integer.toString(i));
        return this;
    }

    public PalURL mediaType(String mediaType) {
        builder.appendQueryParameter(MEDIA_TYPE, mediaType);
        return this;
    }

    public String build() {
        return builder.build().toString();
    }
}
