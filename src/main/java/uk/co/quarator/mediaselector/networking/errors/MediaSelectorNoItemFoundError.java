package uk.co.quarator.mediaselector.networking.errors;

/**
 * The media selector has no media for the requested vpid.
 */
public class MediaSelectorNoItemFoundError extends MediaSelectorError {
}
