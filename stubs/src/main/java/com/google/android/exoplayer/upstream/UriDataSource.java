/*
 * Stand-in for ExoPlayer r1's UriDataSource, which no registry serves: opens a file URI (or a bare
 * path) with the file source and every other URI with the HTTP source.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriDataSource {

    private final FileDataSource fileDataSource;
    private final HttpDataSource httpDataSource;

    public UriDataSource(FileDataSource fileDataSource, HttpDataSource httpDataSource) {
        this.fileDataSource = fileDataSource;
        this.httpDataSource = httpDataSource;
    }

    public InputStream open(String uri) throws IOException {
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null || "file".equals(parsed.getScheme())) {
            return fileDataSource.open(parsed.getPath());
        }
        return httpDataSource.open(uri);
    }
}
