/*
 * Feeds M3u8Parser playlists from memory. It checks that a master playlist gives its variant URLs
 * in file order, that a playlist cut off before its last URL keeps only the complete variants, and
 * that input without the #EXTM3U header raises M3u8ParserException.
 */
package uk.co.quarator.android.iplayerradio.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class M3u8ParserTest {

  @Test
  public void masterPlaylistGivesItsVariantsInOrder() throws Exception {
    String playlist = "#EXTM3U\n"
        + "#EXT-X-STREAM-INF:BANDWIDTH=128000\nhttp://127.0.0.1/low.m3u8\n"
        + "#EXT-X-STREAM-INF:BANDWIDTH=320000\nhttp://127.0.0.1/high.m3u8\n";
    M3u8 m3u8 = M3u8Parser.parseInputStream(new ByteArrayInputStream(playlist.getBytes("UTF-8")));
    assertTrue(m3u8.isMaster());
    assertEquals(Arrays.asList("http://127.0.0.1/low.m3u8", "http://127.0.0.1/high.m3u8"), m3u8.getUrls());

    // Cut off after its last tag, it keeps the variants before the cut.
    String cutOff = playlist.substring(0, playlist.lastIndexOf("http"));
    // lastIndexOf("http") finds the start of the high URL, so the text ends at
    // "BANDWIDTH=320000\n" with no URL after that tag, and only low.m3u8 should remain.
    m3u8 = M3u8Parser.parseInputStream(new ByteArrayInputStream(cutOff.getBytes("UTF-8")));
    assertTrue(m3u8.isMaster());
    assertEquals(Arrays.asList("http://127.0.0.1/low.m3u8"), m3u8.getUrls());
  }

  @Test(expected = M3u8Parser.M3u8ParserException.class)
  public void playlistWithoutHeaderIsRefused() throws Exception {
    // The first line is #EXTINF, not #EXTM3U, which is why the parser is expected to throw.
    M3u8Parser.parseInputStream(new ByteArrayInputStream("#EXTINF:10,\nseg.aac\n".getBytes("UTF-8")));
  }
}
