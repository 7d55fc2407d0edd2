/*
 * Runs one media-selection request through the injected networking layer and turns the outcome
 * into a parsed MediaSelectorResponse or a typed MediaSelectorError on the caller's callback.
 * makeRequest logs the request URL, sets the configured user agent on the networking object and
 * then sends the request. The anonymous network callback parses the body with Gson. For errors,
 * 404 becomes a no-item error, any other status code a network error, and a plain message a
 * generic MediaSelectorError.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.logging.LogMessage;
import uk.co.quarator.mediaselector.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorMalformedError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNetworkError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;
import uk.co.quarator.mediaselector.servermodels.MediaSelectorServerResponse;

/**
 * Makes a request, and parses the response.
 */
class MediaSelectorProvider {

    /**
     * Format for the log line, e.g. "Requested: " followed by the full request URL.
     */
    private static final String REQUEST_LOG_FORMAT = "Requested: %s";

    private MediaSelectorConfiguration mMediaSelectorConfiguration;
    private MediaSelectorNetworking mMediaSelectorNetworking;

    private Logger mLogger;

    public MediaSelectorProvider(MediaSelectorConfiguration configuration, MediaSelectorNetworking networking, Logger logger) {
        mMediaSelectorConfiguration = configuration;
        mMediaSelectorNetworking = networking;
        mLogger = logger;
    }

    /**
     * Request programme assets, asynchronously.
     *
     * @param request {@link MediaSelectorRequest}
     * @param callback {@link MediaSelectorResponseCallback}
     */
    public void makeRequest(final MediaSelectorRequest request, final MediaSelectorResponseCallback callback) {
        mLogger.log(new LogMessage(String.format(REQUEST_LOG_FORMAT, request.getURLString())));

        // The user agent is read from configuration and set again before every send, so a change
        // in configuration applies to the next request.
        mMediaSelectorNetworking.setUserAgent(mMediaSelectorConfiguration.getUserAgent());
        mMediaSelectorNetworking.sendRequest(request, new MediaSelectorNetworkCallback() {
            @Override
            public void onSuccess(String successResponse) {
                try {
                    Gson gson = new Gson();
                    MediaSelectorServerResponse serverResponse = gson.fromJson(successResponse, MediaSelectorServerResponse.class);
                    // Gson returns null for empty input, and a body without a media field also
                    // leaves getMedia null; both cases are treated as malformed.
                    if (serverResponse == null || serverResponse.getMedia() == null) {
                        // Thrown inside the try so it reaches the same catch as Gson's own parse
                        // failures and is reported as MediaSelectorMalformedError.
                        throw new JsonSyntaxException("Response was not valid JSON");
                    }
                    MediaSelectorResponse response = MediaSelectorResponse.fromServerModel(serverResponse);
                    callback.onSuccess(response);
                } catch (JsonSyntaxException e) {
                    callback.onError(new MediaSelectorMalformedError(e.getMessage()));
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(new MediaSelectorError(errorMessage));
            }

            @Override
            public void onError(int statusCode) {
                // Forwards with a null body, so both status-code overloads share one 404 mapping.
                onError(statusCode, null);
            }

            @Override
            public void onError(int statusCode, byte[] body) {
                // Only the status code decides the error type; the body is not read. For example,
                // 404 gives MediaSelectorNoItemFoundError and 500 gives
                // MediaSelectorNetworkError(500).
                if (statusCode == 404) {
                    callback.onError(new MediaSelectorNoItemFoundError());
                    return;
                }
                callback.onError(new MediaSelectorNetworkError(statusCode));
            }
        });

    }
}
