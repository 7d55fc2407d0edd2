/*
 * Receives either the playable URL of a request or its error.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;

public interface MediaSelectorUrlCallback {

    void onSuccess(String url);

    void onError(MediaSelectorError e);
}
