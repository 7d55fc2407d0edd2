/*
 * Builds request URLs for the music endpoints by wrapping an Android Uri.Builder seeded from a
 * base URL. withBase starts a builder, path sets the path, the named setters and addQuery append
 * query parameters, and build renders the string. Every setter returns the same instance, so calls
 * chain. Each call appends a parameter, so calling one twice sends its key twice. The class adds
 * no checks of its own.
 */
package uk.co.quarator.musicservice;

import android.net.Uri;

/**
 * Builder for the Music service URLs
 */
public class MusicURL {

    private Uri.Builder builder;

    private static final String KEY_CLIPS_LIMIT = "clipCount";
    private static final String KEY_PLAYLISTS_LIMIT = "playlistCount";
    private static final String KEY_TRACKS_LIMIT = "trackCount";
    private static final String KEY_PLAYLISTS_OFFSET = "playlistOffset";
    private static final String KEY_TRACKS_OFFSET = "trackOffset";
    private static final String KEY_GENRES_OFFSET = "genreOffset";
    private static final String KEY_STATIONS_OFFSET = "stationOffset";
    private static final String KEY_MAX_TIME = "maxTime";

    private static final String KEY_PAGE = "page";
    private static final String KEY_RESULTS_PER_PAGE = "resultsPerPage";
    private static final String KEY_SORT = "sort";
    private static final String KEY_GENRE = "genre";
    private static final String KEY_FORMAT = "format";

    private MusicURL(String baseUrl) {
        // Starts from the parsed base URL, so its scheme, host and any existing query carry over
        // into every built URL.
        builder = Uri.parse(baseUrl).buildUpon();
    }

    public static MusicURL withBase(String baseUrl) {
        return new MusicURL(baseUrl);
    }

    public MusicURL path(String path) {
        // Replaces the builder's path, including any path that came with the base URL, instead of
        // appending to it.
        builder.path(path);
        return this;
    }

    public String build() {
        // Can be called more than once, and each call renders every parameter appended so far.
        return builder.build().toString();
    }

    public MusicURL addQuery(String key, String argument) {
        // A parameter already present with the same key is kept, so repeated keys give repeated
        // parameters, as getAllPlaylists does with its two kinds values.
        builder.appendQueryParameter(key, argument);
        return this;
    }

    public MusicURL maxTime(int maxTimeMs) {
        // The value is sent unchanged as a decimal string, and no unit conversion is applied here.
        builder.appendQueryParameter(KEY_MAX_TIME, Integer.toString(maxTimeMs));
        return this;
    }

    public MusicURL playlistLimit(int limit) {
        builder.appendQueryParameter(KEY_PLAYLISTS_LIMIT, Integer.toString(limit));
        return this;
    }

    public MusicURL trackLimit(int limit) {
        builder.appendQueryParameter(KEY_TRACKS_LIMIT, Integer.toString(limit));
        return this;
    }

    public MusicURL clipLimit(int limit) {
        builder.appendQueryParameter(KEY_CLIPS_LIMIT, Integer.toString(limit));
        return this;
    }

    public MusicURL playlistOffset(int offset) {
        builder.appendQueryParameter(KEY_PLAYLISTS_OFFSET, Integer.toString(offset));
        return this;
    }

    public MusicURL trackOffset(int offset) {
        builder.appendQueryParameter(KEY_TRACKS_OFFSET, Integer.toString(offset));
        return this;
    }

    public MusicURL genreOffset(int offset) {
        builder.appendQueryParameter(KEY_GENRES_OFFSET, Integer.toString(offset));
        return this;
    }

    public MusicURL stationOffset(int offset) {
        builder.appendQueryParameter(KEY_STATIONS_OFFSET, Integer.toString(offset));
        return this;
    }

    public MusicURL page(int page) {
        builder.appendQueryParameter(KEY_PAGE, Integer.toString(page));
        return this;
    }

    public MusicURL resultsPerPage(int limit) {
        builder.appendQueryParameter(KEY_RESULTS_PER_PAGE, Integer.toString(limit));
        return this;
    }

    public MusicURL sort(String sort) {
        builder.appendQueryParameter(KEY_SORT, sort);
        return this;
    }

    public MusicURL genre(String genre) {
        // getAllClips calls this once per genre, giving one genre parameter for each entry.
        builder.appendQueryParameter(KEY_GENRE, genre);
        return this;
    }

    public MusicURL format(String format) {
        builder.appendQueryParameter(KEY_FORMAT, format);
        return this;
    }
}
