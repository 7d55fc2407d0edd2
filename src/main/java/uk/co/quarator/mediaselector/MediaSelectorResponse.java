/*
 * Turns the Gson answer of the media selector into a MediaSelector by adding each media and then
 * each of that media's connections. getUrl then reads the href of the first media's primary
 * connection as the playable URL. A missing connection list counts as empty, and a missing dpw or
 * priority takes MediaSelector's default.
 */
package uk.co.quarator.mediaselector;

import java.util.Collections;

import uk.co.quarator.android.iplayerradio.mediaselector.MediaSelector;
import uk.co.quarator.mediaselector.servermodels.Connection;
import uk.co.quarator.mediaselector.servermodels.Media;
import uk.co.quarator.mediaselector.servermodels.MediaSelectorServerResponse;

/**
 * The media of one answer, with their connections ordered by MediaSelector's weight and priority
 * rules.
 */
public class MediaSelectorResponse {

    private final MediaSelector mMediaSelector;

    private MediaSelectorResponse(MediaSelector mediaSelector) {
        mMediaSelector = mediaSelector;
    }

    /**
     * Every media in the answer is added, each with null as the second argument to addMedia.
     */
    public static MediaSelectorResponse fromServerModel(MediaSelectorServerResponse serverResponse) {
        MediaSelector mediaSelector = new MediaSelector();
        for (Media media : serverResponse.getMedia()) {
            MediaSelector.Media mediaElement = mediaSelector.addMedia(media.getBitrate(), null, media.getService());
            // A media with no connection list is still added, just with no connections.
            for (Connection connection : media.getConnection() == null
                    ? Collections.<Connection>emptyList() : media.getConnection()) {
                // A null dpw or priority falls back to MediaSelector.DEFAULT_DPW or
                // DEFAULT_PRIORITY rather than failing in Integer.valueOf.
                mediaElement.addConnection(
                        connection.getDpw() == null ? MediaSelector.DEFAULT_DPW : Integer.valueOf(connection.getDpw()),
                        connection.getPriority() == null ? MediaSelector.DEFAULT_PRIORITY : Integer.valueOf(connection.getPriority()),
                        connection.getProtocol(), connection.getHref(), connection.getTransferFormat());
            }
            // Freezing comes only after every addConnection call for this media.
            mediaElement.freeze();
        }
        return new MediaSelectorResponse(mediaSelector);
    }

    /**
     * @return The href of the first media's primary connection, or null when there is none
     */
    public String getUrl() {
        // An answer with no media yields null rather than failing on get(0).
        if (mMediaSelector.getMedia().isEmpty()) {
            return null;
        }
        MediaSelector.Connection connection = mMediaSelector.getMedia().get(0).getPrimaryConnection();
        return connection == null ? null : connection.getHref();
    }
}
