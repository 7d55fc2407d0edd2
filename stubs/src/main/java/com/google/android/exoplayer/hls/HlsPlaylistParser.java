/*
 * Stand-in for ExoPlayer r1's HlsPlaylistParser, which no registry serves: reads a master or media
 * playlist (M3U8) for the variants, the segment durations and the end tag.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reduces a playlist to a flat summary: the variant URLs, the summed #EXTINF seconds and the end
 * tag. It skips every other tag, such as variant bandwidth and codecs, which ExoPlayer's own
 * parser keeps for each variant and segment.
 */
public class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(InputStream inputStream, String url) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            String line = reader.readLine();
            if (line == null || !line.trim().equals("#EXTM3U")) {
                throw new IOException("Not an HLS playlist: " + url);
            }
            List<String> variantUrls = new ArrayList<>();
            double durationSeconds = 0;
            boolean ended = false;
            boolean variantNext = false;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variantNext = true;
                } else if (line.startsWith("#EXTINF:")) {
                    String duration = line.substring("#EXTINF:".length());
                    int comma = duration.indexOf(',');
                    try {
                        durationSeconds += Double.parseDouble(comma < 0 ? duration : duration.substring(0, comma));
                    } catch (NumberFormatException e) {
                        throw new IOException("Bad segment duration in " + url + ": " + line);
                    }
                } else if (line.equals("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (!line.isEmpty() && !line.startsWith("#") && variantNext) {
                    variantUrls.add(new URL(new URL(url), line).toExternalForm());
                    variantNext = false;
                }
            }
            return new HlsPlaylist(variantUrls, Math.round(durationSeconds * 1000), ended);
        } finally {
            reader.close();
        }
    }
}
