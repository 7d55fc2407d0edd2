package uk.co.quarator.mediaselector.networking.errors;

/**
 * The response could not be read as a media selector answer.
 */
public class MediaSelectorMalformedError extends MediaSelectorError {

    public MediaSelectorMalformedError(String message) {
        super(message);
    }
}
