/*
 * Receives the outcome of a media request: the response or the error.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;

public interface MediaSelectorResponseCallback {

    void onSuccess(MediaSelectorResponse response);

    void onError(MediaSelectorError e);
}
