/*
 * Tests MusicConcreteApi without a network. A stub client keeps the URL and parser of the last
 * request and returns no request. Each test makes a call, compares the recorded URL, and then
 * feeds JSON to the recorded parser to check the parsed models. This covers recommendation limits
 * and next offsets, paging of playlists, records and stations, and parse errors.
 */
package uk.co.quarator.musicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicPagingList;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.musicservice.model.MusicTrack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicConcreteApiTest {

    private String url;
    private MusicHttpClient.Parser<?> parser;

    /**
     * Keeps the URL and parser of the last call, so a response can be fed to the parser.
     */
    private final MusicHttpClient client = new MusicHttpClient() {
        // Returns null and never calls the callback, so only the URL and parser are observed.
        public <T> MusicRequest get(String u, Map<String, String> h, Parser<T> p, MusicCallback<T> c) {
            url = u;
            parser = p;
            return null;
        }
    };

    private final MusicApi api = new MusicConcreteApi(
            new MusicConfig("token", "http://music", "http://music/stations", "key", "client", false, null), client);

    @SuppressWarnings("unchecked")
    private <T> T parse(String json) throws MusicParseException {
        // The cast follows whichever call ran last. A test must call the API before parsing, or
        // the parser is unset.
        return (T) parser.parse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void recommendationsAreLimitedAndCarryTheNextOffsets() throws Exception {
        api.getRecommendedTracks(new MusicNextOffsets(), 2, null);
        // A fresh MusicNextOffsets gives zero for all four offsets, and the count 2 becomes
        // trackCount.
        assertEquals("http://music/music/v2/recommendations?playlistOffset=0&trackOffset=0&genreOffset=0"
                + "&stationOffset=0&trackCount=2&maxTime=10", url);

        MusicList<MusicRecommendedTrack> full = parse("{\"data\":{\"nextOffsets\":{\"nextTrackOffset\":2,\"nextPlaylistOffset\":7},"
                + "\"trackRecommendations\":{\"recommendations\":[{\"id\":\"t1\"},{\"id\":\"t2\"},{\"id\":\"t3\"}]}}}");
        // Three recommendations come back for a count of 2, and only the first two are kept. A
        // full page means more remain, with next offsets read from the response.
        assertEquals(2, full.getObjects().size());
        assertEquals("t2", full.getObjects().get(1).getId());
        assertTrue(full.hasMore());
        assertEquals(2, full.getNextOffset().getNextTrackOffset());
        assertEquals(7, full.getNextOffset().getNextPlaylistOffset());

        MusicList<MusicRecommendedTrack> last = parse("{\"data\":{\"nextOffsets\":{\"nextTrackOffset\":3},"
                + "\"trackRecommendations\":{\"recommendations\":[{\"id\":\"t3\"}]}}}");
        assertEquals(1, last.getObjects().size());
        // One item against a count of 2 is a short page, so nothing more follows.
        assertFalse(last.hasMore());

        api.getRecommendedClips(new MusicNextOffsets(), 2, null);
        MusicList<MusicRecommendedClip> none = parse("{\"data\":{\"nextOffsets\":{}}}");
        assertTrue(none.getObjects().isEmpty());
        assertFalse(none.hasMore());
    }

    @Test
    public void pagedListsHaveMoreUntilTheLastPage() throws Exception {
        api.getAllPlaylists(1, 20, null);
        MusicPagingList<MusicPlaylist> first = parse("{\"data\":[{\"id\":\"pl1\",\"title\":\"A\"}],\"totalItems\":40}");
        assertEquals("A", first.getObjects().get(0).getTitle());
        // Page 1 of 20 covers 20 of 40 items, so more remain.
        assertTrue(first.hasMore());

        api.getAllPlaylists(2, 20, null);
        // Page 2 of 20 reaches 40 of 40, so nothing is left. With 41 items one remains, so more
        // are expected.
        assertFalse(this.<MusicPagingList<MusicPlaylist>>parse("{\"data\":[],\"totalItems\":40}").hasMore());
        // A last page that is only partly full is still to come.
        api.getAllPlaylists(2, 20, null);
        assertTrue(this.<MusicPagingList<MusicPlaylist>>parse("{\"data\":[],\"totalItems\":41}").hasMore());
    }

    @Test
    public void recordAndStationsParseBesidePopularity() throws Exception {
        api.getRecord("r1", true, null);
        // The popularity and numberOfServicesToDisplay fields beside data must not stop the track
        // from parsing.
        MusicTrack track = parse("{\"data\":{\"id\":\"r1\",\"title\":\"Song\"},\"popularity\":[\"station_pop\"],"
                + "\"numberOfServicesToDisplay\":1}");
        assertEquals("Song", track.getTitle());

        api.getAvailableStations(null);
        List<MusicStation> stations = parse("{\"data\":[{\"id\":\"station_pop\",\"display_name\":\"Pop Station\","
                + "\"popularity\":true}]}");
        assertEquals("Pop Station", stations.get(0).getDisplayName());
        assertTrue(stations.get(0).isPopularity());
    }

    @Test
    public void malformedResponseIsAParseError() {
        api.getAvailableGenres(null);
        try {
            // Truncated JSON must raise MusicParseException. fail() catches a parse that returns
            // normally.
            parse("{\"data\":[");
            fail();
        } catch (MusicParseException expected) {
        }
    }
}
