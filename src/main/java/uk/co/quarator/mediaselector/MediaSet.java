package uk.co.quarator.mediaselector;

/**
 * Name of a media set. toString gives the name that is sent as the mediaset parameter.
 */
public class MediaSet {

    private final String mMediaSet;

    private MediaSet(String mediaSet) {
        mMediaSet = mediaSet;
    }

    public static MediaSet fromString(String mediaSet) {
        return new MediaSet(mediaSet);
    }

    @Override
    public String toString() {
        return mMediaSet;
    }
}
