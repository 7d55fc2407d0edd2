/*
 * Checked base error passed to media selector callbacks, optionally with a message.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorError extends Exception {

    public MediaSelectorError() {
    }

    public MediaSelectorError(String message) {
        super(message);
    }
}
