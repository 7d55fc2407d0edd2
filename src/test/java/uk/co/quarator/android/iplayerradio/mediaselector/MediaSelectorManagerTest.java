/*
 * Checks MediaSelectorManager's parsing of a selector response. The cursor is expected to give
 * connections in ascending priority number whatever their order in the JSON, then null once they
 * run out. Truncated JSON and an object without media must both raise IllegalArgumentException.
 */
package uk.co.quarator.android.iplayerradio.mediaselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MediaSelectorManagerTest {

  /**
   * b is listed first but has priority 2. A cursor that followed array order instead of priority
   * would fail the first assert.
   */
  private static final String JSON = "{\"media\":[{\"bitrate\":\"128\",\"service\":\"audio\",\"connection\":["
      + "{\"href\":\"http://127.0.0.1/b.m3u8\",\"priority\":\"2\",\"protocol\":\"http\",\"transferFormat\":\"hls\"},"
      + "{\"href\":\"http://127.0.0.1/a.m3u8\",\"priority\":\"1\",\"protocol\":\"http\",\"transferFormat\":\"hls\"}]}]}";

  @Test
  public void cursorGivesLowestPriorityNumberFirstThenTheNext() {
    MediaSelectorCursor cursor = MediaSelectorManager.createWithJson(JSON);
    assertEquals("http://127.0.0.1/a.m3u8", cursor.getNextConnection().getHref());
    assertEquals("http://127.0.0.1/b.m3u8", cursor.getNextConnection().getHref());
    assertNull(cursor.getNextConnection());
  }

  @Test
  public void malformedJsonOrNoMediaIsRefused() {
    // The first string is truncated JSON, the second has no media. fail(json) names whichever
    // input was wrongly accepted.
    for (String json : new String[] {"{\"media\":[{\"bitrate\":", "{}"}) {
      try {
        MediaSelectorManager.createWithJson(json);
        fail(json);
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
