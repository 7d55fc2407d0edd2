package uk.co.quarator.mediaselector;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import uk.co.quarator.mediaselector.threading.ExecutorThreader;
import uk.co.quarator.mediaselector.threading.Threader;

/**
 * Used by the client builder when no networking is supplied: a GET over OkHttp on the default
 * threader's background thread.
 */
class DefaultNetworkFactory {

    public static MediaSelectorNetworking create() {
        final OkHttpClient httpClient = new OkHttpClient();
        final Threader threader = ExecutorThreader.defaultThreader();
        return new MediaSelectorNetworking() {

            private String userAgent;

            @Override
            public final void sendRequest(final MediaSelectorRequest mediaSelectorRequest,
                                          final MediaSelectorNetworkCallback networkCallback) {
                final Request request = new Request.Builder().url(mediaSelectorRequest.getURLString())
                        .header("User-Agent", userAgent).build();
                threader.inBackground(new Runnable() {
                    @Override
                    public void run() {
                        String body;
                        try {
                            Response response = httpClient.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                networkCallback.onError(response.code(), response.body().bytes());
                                return;
                            }
                            body = response.body().string();
                        } catch (IOException e) {
                            // Failures without an HTTP response pass only the exception's text.
                            networkCallback.onError(e.toString());
                            return;
                        }
                        networkCallback.onSuccess(body);
                    }
                });
            }

            @Override
            public final void setUserAgent(String userAgent) {
                this.userAgent = userAgent;
            }
        };
    }
}
