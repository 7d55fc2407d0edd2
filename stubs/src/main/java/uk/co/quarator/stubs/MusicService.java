// Stands in for the music service (stations, genres, recommendations, playlists, clips, records) and
// the Prism played-messages service, both read from LocalServer's data file. Recommendations put
// what matches the followed genres and stations first; played messages come from each station's
// rotation of records, played on a loop since the epoch.
package uk.co.quarator.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static uk.co.quarator.stubs.LocalServer.obj;
import static uk.co.quarator.stubs.LocalServer.slice;
import static uk.co.quarator.stubs.LocalServer.str;

/**
 * serve strips the /music/v2/ prefix and dispatches on the rest of the path. On each request,
 * lists are rebuilt from data.json, filtered and sorted, then cut into 1-based pages of
 * resultsPerPage (20 by default) and shaped into the JSON maps of playlist, track and clip.
 * Recommendations sort each list so that items of the genres or stations followed in PulpService
 * come first. Tracks and clips share one offset, so clips carry on where the tracks stopped. Prism
 * walks each station's rotation from a whole multiple of the cycle length, stepping by each
 * record's duration, so a given second always falls on the same record.
 */
class MusicService {
    private final LocalServer server;

    MusicService(LocalServer server) {
        this.server = server;
    }

    void serve(LocalServer.Call c) throws IOException {
        String path = c.path.replaceFirst("^/music/v2/", "");
        String[] parts = path.split("/");
        if (c.path.equals("/radio/stations.json")) {
            c.json(listGet(server.list("stations")));
        } else if (path.equals("reference/genres")) {
            c.json(listGet(server.list("genres")));
        } else if (path.equals("recommendations")) {
            recommendations(c);
        } else if (path.equals("playlists")) {
            List<String> kinds = c.params("kinds");
            List<JsonObject> playlists = server.list("playlists").stream()
                    .filter(p -> kinds.isEmpty() || kinds.contains(str(p, "kind")))
                    .sorted(Comparator.comparing(p -> str(p, "title").toLowerCase(Locale.UK)))
                    .collect(Collectors.toList());
            c.json(paged(c, playlists, p -> playlist(p, false)));
        } else if (path.equals("clips")) {
            List<String> genres = c.params("genre");
            boolean audioOnly = "PT011".equals(c.param("format"));
            List<JsonObject> clips = server.list("clips").stream()
                    .filter(clip -> genres.isEmpty() || clip.getAsJsonArray("genres").asList().stream().anyMatch(g -> genres.contains(g.getAsString())))
                    .filter(clip -> !audioOnly || str(clip, "mediaType").equals("audio"))
                    .sorted(Comparator.comparing((JsonObject clip) -> str(clip, "startDate")).reversed())
                    .collect(Collectors.toList());
            c.json(paged(c, clips, this::clip));
        } else if (parts.length == 2 && (parts[0].equals("playlists") || parts[0].equals("records"))) {
            boolean isPlaylist = parts[0].equals("playlists");
            JsonObject item = server.find(parts[0], "id", parts[1]);
            if (item == null) {
                c.send(404, "application/json", "{}");
                return;
            }
            List<String> popularity = isPlaylist ? List.of(str(item, "serviceId")) : stationsPlaying(parts[1]);
            c.json(obj("data", isPlaylist ? playlist(item, "current-tracks".equals(c.param("mixin"))) : track(item),
                    "popularity", popularity, "numberOfServicesToDisplay", Math.min(popularity.size(), 3)));
        } else {
            c.send(404, "application/json", "{}");
        }
    }

    private void recommendations(LocalServer.Call c) throws IOException {
        int playlistOffset = c.intParam("playlistOffset", 0);
        int trackOffset = c.intParam("trackOffset", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        if (c.param("playlistCount") != null) {
            List<JsonObject> playlists = slice(forYou("playlists"), playlistOffset, c.intParam("playlistCount", 0));
            playlistOffset += playlists.size();
            data.put("playlistRecommendations", group(c, "playlistCount", playlists, p -> playlist(p, false)));
        }
        // Tracks and clips both page through the track offset.
        if (c.param("trackCount") != null) {
            List<JsonObject> records = slice(forYou("records"), trackOffset, c.intParam("trackCount", 0));
            trackOffset += records.size();
            data.put("trackRecommendations", group(c, "trackCount", records, r -> obj("id", str(r, "id"),
                    "title", str(r, "title"), "imagePid", str(r, "id"), "snippetUrl", server.base + "/streams/" + str(r, "id") + ".mp3",
                    "artistsDisplay", str(r, "artist"), "primaryArtistGid", str(r, "artistGid"))));
        }
        if (c.param("clipCount") != null) {
            boolean versions = "clip-versions".equals(c.param("mixin"));
            List<JsonObject> clips = slice(forYou("clips"), trackOffset, c.intParam("clipCount", 0));
            trackOffset += clips.size();
            data.put("clipRecommendations", group(c, "clipCount", clips, clip -> {
                Map<String, Object> json = clipBase(clip, versions);
                json.put("shortSynopsis", str(clip, "synopsis"));
                json.put("longSynopsis", str(clip, "synopsis"));
                return json;
            }));
        }
        data.put("nextOffsets", obj("nextTrackOffset", trackOffset, "nextPlaylistOffset", playlistOffset,
                "nextGenreOffset", c.intParam("genreOffset", 0), "nextStationOffset", c.intParam("stationOffset", 0)));
        c.json(obj("data", data));
    }

    /** The named list with the items of followed genres and stations first. */
    private List<JsonObject> forYou(String name) {
        Set<String> genres = server.pulp.followedIds("genre");
        Set<String> stations = server.pulp.followedIds("service");
        List<JsonObject> items = server.list(name);
        items.sort(Comparator.comparing(item -> {
            JsonArray itemGenres = item.has("genres") ? item.getAsJsonArray("genres").deepCopy() : new JsonArray();
            if (item.has("genre")) {
                itemGenres.add(item.get("genre"));
            }
            boolean liked = stations.contains(str(item, "serviceId")) || stations.contains(str(item, "station"));
            for (JsonElement genreName : itemGenres) {
                JsonObject genre = server.find("genres", "name", genreName.getAsString());
                liked |= genre != null && genres.contains(str(genre, "pipsId"));
            }
            return !liked;
        }));
        return items;
    }

    private Map<String, Object> group(LocalServer.Call c, String countKey, List<JsonObject> items, Function<JsonObject, Object> shape) {
        return obj("recommendations", items.stream().map(shape).collect(Collectors.toList()),
                "numberRequested", c.intParam(countKey, 0), "numberReturned", items.size());
    }

    private static Map<String, Object> listGet(List<?> items) {
        return obj("data", items, "totalItems", items.size());
    }

    /** One page of items; page is 1-based. */
    private static Map<String, Object> paged(LocalServer.Call c, List<JsonObject> items, Function<JsonObject, Object> shape) {
        int size = c.intParam("resultsPerPage", 20);
        List<Object> page = slice(items, (c.intParam("page", 1) - 1) * size, size).stream().map(shape).collect(Collectors.toList());
        return obj("data", page, "totalItems", items.size());
    }

    Map<String, Object> playlist(JsonObject p, boolean withTracks) {
        List<Object> partners = p.getAsJsonObject("partners").entrySet().stream()
                .map(e -> obj("type", e.getKey(), "value", e.getValue().getAsString())).collect(Collectors.toList());
        Map<String, Object> json = obj("id", str(p, "id"), "title", str(p, "title"), "description", str(p, "description"),
                "serviceId", str(p, "serviceId"), "updatedAt", str(p, "updatedAt"), "imagePid", str(p, "id"),
                "wideImagePid", str(p, "id") + "_wide", "kind", str(p, "kind"), "oneOff", false, "visibility", "PUBLIC",
                "genre", str(p, "genre"), "mood", str(p, "mood"), "commentsEnabled", false,
                "playlistPlaybackType", str(p, "playback"), "categories", List.of(str(p, "genre")), "externalPartners", partners);
        if (withTracks) {
            List<Object> entries = new ArrayList<>();
            for (JsonElement id : p.getAsJsonArray("tracks")) {
                entries.add(obj("item", track(server.find("records", "id", id.getAsString())), "position", entries.size() + 1,
                        "weeksInChart", 0, "status", "NEW"));
            }
            json.put("current-tracks", obj("date", str(p, "updatedAt"), "hasSections", false, "entries", entries));
        }
        return json;
    }

    Map<String, Object> track(JsonObject r) {
        String id = str(r, "id");
        long duration = r.get("duration").getAsLong();
        Map<String, Object> audio = r.has("vpid") ? obj("identifier", str(r, "vpid"), "resourceType", "clip")
                : r.has("mp3") ? obj("identifier", server.base + "/streams/" + id + ".mp3", "resourceType", "mp3") : null;
        if (audio != null) {
            audio.putAll(obj("duration", duration, "audioType", "full", "safeAudio", true));
        }
        return obj("id", id, "title", str(r, "title"), "type", "record", "album", str(r, "album"),
                "radioEdit", r.has("radioEdit"), "classical", r.has("classical"), "baseTitle", str(r, "title"),
                "artistGid", str(r, "artistGid"), "artistName", str(r, "artist"),
                "artists", List.of(obj("gid", str(r, "artistGid"), "name", str(r, "artist"), "sortName", str(r, "artist"), "role", "PRIMARY")),
                "recordAudio", audio == null ? List.of() : List.of(audio), "preferredRecordAudio", audio,
                "preferredMultiplayRecordAudio", audio, "recordImagePid", id);
    }

    private Map<String, Object> clipBase(JsonObject clip, boolean withVersion) {
        return obj("pid", str(clip, "pid"), "type", str(clip, "mediaType"), "entityType", "CLIP", "title", str(clip, "title"),
                "image", server.base + "/images/" + str(clip, "pid"), "startDate", str(clip, "startDate"),
                "masterBrandMid", str(clip, "station"),
                "version", withVersion ? obj("vpid", str(clip, "vpid"), "duration", "PT" + clip.get("duration").getAsInt() + "S",
                        "warnings", clip.has("warnings") ? clip.get("warnings") : new JsonArray()) : null);
    }

    private Map<String, Object> clip(JsonObject clip) {
        Map<String, Object> json = clipBase(clip, true);
        json.putAll(obj("mediaType", str(clip, "mediaType"), "synopsis", str(clip, "synopsis"),
                "imageUrl", json.get("image"), "duration", clip.get("duration").getAsLong(),
                "parentProgram", obj("pid", "prog_" + str(clip, "station"), "title", str(clip, "programme"), "entityType", "BRAND"),
                "contributors", List.of()));
        return json;
    }

    /** The stations whose rotation holds the record. */
    List<String> stationsPlaying(String recordId) {
        return server.data.getAsJsonObject("plays").entrySet().stream()
                .filter(e -> e.getValue().getAsJsonArray().asList().stream().anyMatch(id -> id.getAsString().equals(recordId)))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    // Prism: GET services/messages.json?start_date&end_date&size&service=... ; each station plays its
    // rotation of records on a loop. The messages that start in [start, end) are sent, or with only
    // a size the last size messages up to now; without either, the last hour.
    void prism(LocalServer.Call c) throws IOException, ParseException {
        if (!c.path.equals("/prism/services/messages.json")) {
            c.send(404, "application/json", "{}");
            return;
        }
        SimpleDateFormat query = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
        long to = c.param("end_date") != null ? query.parse(c.param("end_date")).getTime() / 1000 : System.currentTimeMillis() / 1000;
        Integer size = c.param("size") != null ? c.intParam("size", 0) : null;
        Long start = c.param("start_date") != null ? query.parse(c.param("start_date")).getTime() / 1000 : null;
        Map<String, Object> result = new LinkedHashMap<>();
        for (String sid : c.params("service")) {
            if (server.find("stations", "id", sid) == null) {
                continue;
            }
            JsonArray rotation = server.data.getAsJsonObject("plays").getAsJsonArray(sid);
            List<JsonObject> records = new ArrayList<>();
            long cycle = 0;
            for (JsonElement id : rotation != null ? rotation : new JsonArray()) {
                records.add(server.find("records", "id", id.getAsString()));
                cycle += records.get(records.size() - 1).get("duration").getAsLong();
            }
            // With a size and no start, the window reaches back one cycle more than size divided
            // by the rotation length. For example, 4 records in a 600-second cycle with size 10
            // give 10/4+1 = 3 cycles, so from is 1800 seconds before to; that holds 12 messages,
            // of which the last 10 are kept.
            long from = start != null ? start : size != null ? to - (size / Math.max(records.size(), 1) + 1) * cycle : to - 3600;
            List<Object> messages = new ArrayList<>();
            // An empty or absent rotation gives a zero cycle, so t starts at to and the station
            // gets an empty messages list.
            for (long t = cycle == 0 ? to : Math.floorDiv(from, cycle) * cycle; t < to; ) {
                for (JsonObject record : records) {
                    long duration = record.get("duration").getAsLong();
                    if (t >= from && t < to) {
                        messages.add(message(sid, record, t, duration));
                    }
                    t += duration;
                }
            }
            result.put(sid, obj("messages", size != null ? slice(messages, messages.size() - size, size) : messages));
        }
        c.json(result);
    }

    private Map<String, Object> message(String sid, JsonObject record, long start, long duration) {
        SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.US);
        String id = str(record, "id");
        return obj("content", obj("sid", sid, "message_type", "played", "source", "prism", "message", obj(
                "duration", duration, "title", str(record, "title"), "artist", str(record, "artist"),
                "start", date.format(new Date(start * 1000)), "end", date.format(new Date((start + duration) * 1000)),
                "item_key", sid + "-" + start, "segment_event_pid", sid + "-" + start, "record_id", id,
                "record_image_pid", id, "service", obj("sid", sid), "has_snippet", record.has("vpid") || record.has("mp3"),
                "contributions", List.of(obj("name", str(record, "artist"), "role", "Performer")))));
    }
}
