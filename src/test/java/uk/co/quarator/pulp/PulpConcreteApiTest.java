/*
 * Tests the Pulp API. Most tests use a stub client whose get keeps the URL and parser, while post,
 * put and delete do nothing. They check query building and parsing of paged playlist lists, UTC
 * timestamps, grouping of followed items by kind, favourite tracks and parse errors. result builds
 * one followed-item JSON entry, and ids turns parsed objects into their ids for comparison. The
 * last test uses the default HTTP client against the local stub server.
 */
package uk.co.quarator.pulp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.quarator.music.Start;
import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpItemGroup;
import uk.co.quarator.pulp.model.PulpList;
import uk.co.quarator.pulp.model.PulpObjectWithId;
import uk.co.quarator.pulp.model.PulpPlaylist;
import uk.co.quarator.pulp.model.PulpTrack;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulpConcreteApiTest {

    private String url;
    private PulpHttpClient.Parser<?> parser;

    /**
     * Keeps the URL and parser of the last call, so a response can be fed to the parser.
     */
    private final PulpHttpClient client = new PulpHttpClient() {
        public <T> PulpRequest get(String u, Map<String, String> h, Parser<T> p, PulpCallback<T> c) {
            url = u;
            parser = p;
            return null;
        }

        // These return null without recording anything, so tests only inspect get requests.
        public <T> PulpRequest post(String u, Map<String, String> h, byte[] b, Parser<T> p, PulpCallback<T> c) { return null; }

        public <T> PulpRequest put(String u, Map<String, String> h, byte[] b, Parser<T> p, PulpCallback<T> c) { return null; }

        public <T> PulpRequest delete(String u, Map<String, String> h, Parser<T> p, PulpCallback<T> c) { return null; }
    };

    private final PulpConfig config = new PulpConfig("http://pulp", "http://pal", "token", "key", "client", "radio", false, null);

    private final PulpApi api = Pulp.with(client, config);

    @SuppressWarnings("unchecked")
    private <T> T parse(String json) throws PulpParseException {
        return (T) parser.parse(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String result(String id, String kind) {
        // For example result("p1", "playlist") gives id p1, urn "urn:p1" and one data entry keyed
        // "playlist" whose title is also p1.
        return "{\"id\":\"" + id + "\",\"urn\":\"urn:" + id + "\",\"data\":[{\"" + kind + "\":{\"title\":\"" + id + "\"}}]}";
    }

    private static List<String> ids(List<? extends PulpObjectWithId> objects) {
        List<String> ids = new ArrayList<>();
        for (PulpObjectWithId object : objects) {
            ids.add(object.getId());
        }
        return ids;
    }

    @Test
    public void followedPlaylistsPageOnFromTheRequestedOffset() throws Exception {
        api.getFollowedPlaylists(2, 2, 3, null);
        // Offset, limit and track count are passed through to the query in that order.
        assertEquals("http://pulp/follows/radio/playlists?offset=2&limit=2&track-count=3", url);

        PulpList<PulpPlaylist> list = parse("{\"results\":[" + result("p1", "playlist") + "," + result("p2", "playlist")
                + "],\"limit\":2,\"total\":5}");
        assertEquals(Arrays.asList("p1", "p2"), ids(list.getObjects()));
        assertEquals("p2", list.getObjects().get(1).getTitle());
        // The list's offset is where the next page starts: the requested offset 2 plus the limit 2
        // gives 4.
        assertEquals(4, list.getOffset());
        assertEquals(2, list.getLimit());
        assertEquals(5, list.getTotal());
    }

    @Test
    public void timestampsAreReadAsUtcInAnyTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone far from UTC would shift a time parsed in local time. It is restored in finally
        // so later tests keep the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        try {
            Pulp.with(client, config).getFollowedPlaylist("p1", null);
            PulpPlaylist playlist = parse("{\"results\":[{\"id\":\"p1\",\"urn\":\"urn:p1\",\"data\":[{\"playlist\":"
                    + "{\"title\":\"p1\",\"updated_at\":\"2026-12-13T22:00:00.000Z\"}}]}]}");
            assertEquals(Instant.parse("2026-12-13T22:00:00Z").toEpochMilli(), playlist.getUpdatedAt().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void followedItemsAreSortedByKind() throws Exception {
        api.getFollowedItems(null, null, null);
        PulpItemGroup group = parse("{\"results\":[" + result("g1", "genre") + "," + result("s1", "service") + ","
                + result("p1", "playlist") + "],\"offset\":0}");
        // Each result goes to the group named by the key of its data entry: genre, service or
        // playlist.
        assertEquals(Arrays.asList("g1"), ids(group.getPulpGenres()));
        assertEquals(Arrays.asList("s1"), ids(group.getPulpStations()));
        assertEquals(Arrays.asList("p1"), ids(group.getPulpPlaylists()));
    }

    @Test
    public void favouriteTracksCarryTheRequestedPage() throws Exception {
        api.getUserTracks(2, 25, null);
        // Favourite tracks come from the pal base, with page and page size in the query.
        assertEquals("http://pal/music/pulp/v2/favourites/tracks?page=2&page_size=25", url);

        PalList<PulpTrack> list = parse("{\"data\":[{\"id\":\"t1\",\"title\":\"Song\",\"image\":\"http://img/p/pid1\","
                + "\"contributions\":[{\"name\":\"Artist\"}]}],\"total\":60,\"page\":1,\"page_size\":10}");
        PulpTrack track = list.getData().get(0);
        assertEquals("t1", track.getId());
        assertEquals("Artist", track.getContributions().get(0).getName());
        // The image pid is the last path segment of the image URL.
        assertEquals("pid1", track.getImagePid());
        assertEquals(60, list.getTotal());
        // The response says page_size 10, but the list carries the requested 25.
        assertEquals(25, list.getPageSize());
    }

    @Test
    public void malformedResponseIsAParseError() {
        api.getFollowedGenres(null, null, null);
        try {
            parse("{\"results\":{\"id\":");
            fail();
        } catch (PulpParseException expected) {
        }
    }

    @Test
    public void defaultClientFollowsAPlaylistOnTheServer() throws Exception {
        LocalServer server = LocalServer.start(Start.PORT);
        try {
            String base = "http://127.0.0.1:" + Start.PORT;
            // The real client talks to the stub server at the same base paths the config names.
            PulpApi pulp = Pulp.with(new PulpDefaultHttpClient(),
                    new PulpConfig(base + "/pulp", base + "/pal", "token", "key", "client", "radio", false, null));
            AtomicBoolean followed = new AtomicBoolean();
            AtomicReference<PulpList<PulpPlaylist>> read = new AtomicReference<>();
            pulp.followPlaylist("pl_rock", new PulpCallback<Void>() {
                public void onComplete(Void result) {
                    followed.set(true);
                }

                public void onError(PulpException e) {
                }
            });
            pulp.getFollowedPlaylists(0, 10, 3, new PulpCallback<PulpList<PulpPlaylist>>() {
                public void onComplete(PulpList<PulpPlaylist> list) {
                    read.set(list);
                }

                public void onError(PulpException e) {
                }
            });
            // The callbacks arrive asynchronously. By the time the read completes, the follow must
            // have completed and the playlist must be listed.
            Start.runUntil(() -> read.get() != null);
            assertTrue(followed.get());
            assertEquals(Arrays.asList("pl_rock"), ids(read.get().getObjects()));
        } finally {
            server.stop();
        }
    }
}
