/*
 * Turns media selector JSON into a MediaSelector using Gson with the Date adapter, and wraps the
 * first media entry in a cursor. Every failure, from bad syntax to a response without media, comes
 * out as IllegalArgumentException. The cursor offers a weighted random primary connection first,
 * then falls back by priority.
 */
package uk.co.quarator.android.iplayerradio.mediaselector;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.List;

public class MediaSelectorManager {

  private MediaSelectorManager() {
  }

  public static MediaSelectorCursor createWithJson(String json) throws IllegalArgumentException {
    MediaSelector mediaSelector = createMediaSelectorWithJson(json);
    List<MediaSelector.Media> mediaList = mediaSelector.getMedia();
    if (mediaList.size() > 0) {
      // Only the first media entry is used; any others are ignored.
      return new Cursor(mediaList.get(0));
    }
    throw new IllegalArgumentException("Json passed in doesn't contain any Media sections");
  }

  public static MediaSelector createMediaSelectorWithJson(String json)
      throws IllegalArgumentException {
    Gson gson =
        new GsonBuilder().registerTypeAdapter(Date.class, new MediaSelectorDateDeserialiser())
            .create();
    MediaSelectorResponse response;
    try {
      response = gson.fromJson(json, MediaSelectorResponse.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException("Json passed in was invalid", e);
    }
    // Gson can return null instead of throwing, for example on empty input, so that case is
    // rejected too.
    if (response == null) {
      throw new IllegalArgumentException("Json passed in was invalid");
    }
    MediaSelector mediaSelector = response.createMediaSelector();
    if (mediaSelector != null) {
      return mediaSelector;
    }
    throw new IllegalArgumentException("Json passed in doesn't contain valid MediaSelector");
  }

  static class Cursor implements MediaSelectorCursor {

    MediaSelector.Media mMedia;
    /**
     * Null until the first connection is handed out; once set, later calls switch to failback.
     */
    MediaSelector.TriedConnections mTriedConnections = null;

    public Cursor(MediaSelector.Media media) {
      mMedia = media;
    }

    @Override
    public MediaSelector.Connection getNextConnection() {
      MediaSelector.Connection connection = null;
      if (mTriedConnections == null) {
        connection = mMedia.getPrimaryConnection();
        // With no connections the set stays null, so each later call retries the primary pick and
        // also gets null.
        if (connection != null) {
          mTriedConnections = new MediaSelector.TriedConnections(connection);
        }
      } else {
        connection = mMedia.getFailBackConnection(mTriedConnections);
        if (connection != null) {
          mTriedConnections.addConnection(connection);
        }
      }
      return connection;
    }

  }
}
