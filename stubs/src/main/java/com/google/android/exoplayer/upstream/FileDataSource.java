/*
 * Stand-in for ExoPlayer r1's FileDataSource, which no registry serves: opens a local file.
 */
package com.google.android.exoplayer.upstream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDataSource {

    public FileDataSource(DefaultBandwidthMeter bandwidthMeter) {
    }

    public InputStream open(String path) throws IOException {
        return new FileInputStream(path);
    }
}
