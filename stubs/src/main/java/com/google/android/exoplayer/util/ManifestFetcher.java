/*
 * Stand-in for ExoPlayer r1's ManifestFetcher, which no registry serves: loads a manifest from its
 * URL on a worker thread, parses it, and answers on the given looper.
 */
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Each singleLoad starts a new thread that fetches the URL with the set User-Agent, treats an HTTP
 * status outside 200 to 299 as an IOException, parses and closes the body, and posts the result or
 * that IOException to callbackLooper.
 */
public class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(InputStream inputStream, String url) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onManifest(String contentId, T manifest);

        void onManifestError(String contentId, IOException e);
    }

    private final Parser<T> parser;
    private final String contentId;
    private final String url;
    private final String userAgent;

    public ManifestFetcher(Parser<T> parser, String contentId, String url, String userAgent) {
        this.parser = parser;
        this.contentId = contentId;
        this.url = url;
        this.userAgent = userAgent;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    final T manifest = load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onManifest(contentId, manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onManifestError(contentId, e);
                        }
                    });
                }
            }
        }.start();
    }

    private T load() throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        if (connection instanceof HttpURLConnection) {
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
        }
        InputStream inputStream = connection.getInputStream();
        try {
            return parser.parse(inputStream, url);
        } finally {
            inputStream.close();
        }
    }
}
