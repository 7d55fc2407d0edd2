/*
 * Media selector error that carries the HTTP status code given to its only constructor.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorNetworkError extends MediaSelectorError {

    private int mHttpCode = 0;

    public MediaSelectorNetworkError(final int statusCode) {
        mHttpCode = statusCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
