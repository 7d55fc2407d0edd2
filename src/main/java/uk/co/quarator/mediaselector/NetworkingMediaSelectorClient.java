/*
 * Every request entry point ends in sendMediaSelectorRequest, which hands the request and callback
 * to a MediaSelectorProvider built from the same configuration, networking and logger. The
 * overloads without a MediaSet use the configuration's media set. Each request also carries the
 * configuration's base URL and default parameters. The URL variants wrap the caller's callback:
 * they pass errors straight through and report a response without a URL as
 * MediaSelectorNoItemFoundError.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.logging.Logger;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;

/**
 * Builds requests from the configuration and sends them through the provider. Callbacks arrive on
 * whatever thread the networking calls back on.
 */
final class NetworkingMediaSelectorClient implements MediaSelectorClient {

    private final MediaSelectorConfiguration mMediaSelectorConfiguration;
    private final MediaSelectorProvider mMediaSelectorProvider;

    public NetworkingMediaSelectorClient(MediaSelectorConfiguration configuration, MediaSelectorNetworking networking, Logger logger) {
        mMediaSelectorConfiguration = configuration;
        // The provider is created once and shared by every request this client sends.
        mMediaSelectorProvider = new MediaSelectorProvider(configuration, networking, logger);
    }

    @Override
    public void sendMediaSelectorRequest(MediaSelectorRequest mediaSelectorRequest, MediaSelectorResponseCallback callback) {
        mMediaSelectorProvider.makeRequest(mediaSelectorRequest, callback);
    }

    @Override
    public void requestMediaForVpid(Vpid vpid, MediaSelectorResponseCallback callback) {
        requestMediaForVpid(vpid, mMediaSelectorConfiguration.getMediaSet(), callback);
    }

    @Override
    public void requestMediaForVpid(Vpid vpid, MediaSet mediaSet, MediaSelectorResponseCallback callback) {
        sendMediaSelectorRequest(new MediaSelectorRequest(mMediaSelectorConfiguration.getMediaSelectorBaseUrl(), vpid,
                mediaSet, mMediaSelectorConfiguration.getDefaultParameters()), callback);
    }

    @Override
    public void requestUrlForVpid(Vpid vpid, MediaSelectorUrlCallback callback) {
        requestUrlForVpid(vpid, mMediaSelectorConfiguration.getMediaSet(), callback);
    }

    @Override
    public void requestUrlForVpid(Vpid vpid, MediaSet mediaSet, final MediaSelectorUrlCallback callback) {
        requestMediaForVpid(vpid, mediaSet, new MediaSelectorResponseCallback() {
            @Override
            public void onSuccess(MediaSelectorResponse response) {
                String url = response.getUrl();
                // getUrl gives null when the answer has no media or the first media has no primary
                // connection; that is reported as no item found, not as success.
                if (url == null) {
                    callback.onError(new MediaSelectorNoItemFoundError());
                    // Returning here keeps onSuccess from also being called with null.
                    return;
                }
                callback.onSuccess(url);
            }

            @Override
            public void onError(MediaSelectorError e) {
                callback.onError(e);
            }
        });
    }
}
