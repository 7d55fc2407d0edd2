// Stands in for Pulp (follows of playlists, genres and stations; track exports to the partners and
// their linked accounts) and PAL (favourite tracks and clips). It keeps all of it in memory, built
// on LocalServer's data file, and answers 401 to a call without a bearer token
// or while LocalServer refuses tokens.
package uk.co.quarator.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

import static uk.co.quarator.stubs.LocalServer.obj;
import static uk.co.quarator.stubs.LocalServer.slice;
import static uk.co.quarator.stubs.LocalServer.str;

/**
 * Routes each authorised request by its path to the follow, favourite, export or linked-account
 * handling, all under the object's lock, so the in-memory sets and maps change one call at a time.
 * Follow and favourite sets keep the order they were added in, and listings reverse that order so
 * the latest come first; a favourite added again moves to the newest place, while a repeated
 * follow keeps its old one. Each id is checked against the catalogue records that LocalServer
 * finds, and an unknown one is skipped in a bulk follow or answered with 404 otherwise. An export
 * needs a code from issueCode, which works only once and links the vendor, or else a vendor that
 * is already linked, plus at least one favourite track. Only a job that did not fail replaces the
 * vendor's latest job.
 */
class PulpService {
    private static final List<String> FOLLOW_TYPES = List.of("playlist", "genre", "service");
    private final LocalServer server;
    /** Followed ids by type, and favourite ids by kind, oldest first. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, Set<String>> favourites = new LinkedHashMap<>();
    /** Linked partner accounts and the latest export job, by vendor. */
    private final Map<String, Map<String, Object>> partners = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> exports = new LinkedHashMap<>();
    private final Set<String> issuedCodes = new LinkedHashSet<>();

    PulpService(LocalServer server) {
        this.server = server;
        FOLLOW_TYPES.forEach(type -> follows.put(type, new LinkedHashSet<>()));
        favourites.put("tracks", new LinkedHashSet<>());
        favourites.put("clips", new LinkedHashSet<>());
    }

    synchronized Set<String> followedIds(String type) {
        return new LinkedHashSet<>(follows.get(type));
    }

    /** A code the partner page hands to the app, for it to send with its export. */
    synchronized String issueCode() {
        String code = UUID.randomUUID().toString();
        issuedCodes.add(code);
        return code;
    }

    synchronized void serve(LocalServer.Call c) throws IOException {
        String auth = c.exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 || auth.equals("Bearer null") || server.refuseTokens) {
            c.send(401, "application/json", "{\"error\":\"unauthorized\"}");
            return;
        }
        String[] parts = c.path.split("/");
        String area = parts.length > 2 ? parts[2] : "";
        if (c.path.startsWith("/pal/music/pulp/v2/") && parts.length >= 7) {
            favourite(c, parts[5], parts[6], parts.length > 7 ? parts[7] : null);
        } else if (area.equals("follows") && parts.length == 3 && c.method.equals("POST")) {
            for (JsonElement follow : JsonParser.parseString(c.body).getAsJsonArray()) {
                String type = str(follow.getAsJsonObject(), "type");
                if (follows.containsKey(type) && item(type, str(follow.getAsJsonObject(), "id")) != null) {
                    follows.get(type).add(str(follow.getAsJsonObject(), "id"));
                }
            }
            c.send(200, "application/json", "");
        } else if (area.equals("follows") && parts.length >= 4) {
            follow(c, parts.length > 4 ? parts[4].replaceFirst("s$", "") : null, parts.length > 5 ? parts[5] : null);
        } else if (area.equals("export")) {
            export(c, parts.length > 3 ? parts[3] : null);
        } else if (c.path.equals("/pulp/preferences/export") && c.method.equals("GET")) {
            c.json(obj("results", new ArrayList<>(partners.values())));
        } else if (c.path.startsWith("/pulp/preferences/export/") && parts.length == 5 && c.method.equals("DELETE")) {
            c.send(partners.remove(parts[4]) != null ? 200 : 404, "application/json", "");
        } else {
            c.send(404, "application/json", "{}");
        }
    }

    // follows/{domain}[/playlists|genres|services[/id]]: GET lists (newest first, by offset and
    // limit) or asks for one; POST follows and DELETE unfollows.
    private void follow(LocalServer.Call c, String type, String id) throws IOException {
        if (type != null && !follows.containsKey(type)) {
            c.send(404, "application/json", "{}");
        } else if (id != null && !c.method.equals("GET")) {
            boolean known = item(type, id) != null;
            if (known && c.method.equals("POST")) {
                follows.get(type).add(id);
            } else if (known && c.method.equals("DELETE")) {
                follows.get(type).remove(id);
            }
            c.send(known ? 200 : 404, "application/json", "");
        } else {
            List<String[]> followed = new ArrayList<>();
            for (String t : type != null ? List.of(type) : FOLLOW_TYPES) {
                follows.get(t).forEach(followedId -> followed.add(new String[]{t, followedId}));
            }
            Collections.reverse(followed);
            if (id != null) {
                followed.removeIf(entry -> !entry[1].equals(id));
            }
            int offset = c.intParam("offset", 0);
            int limit = c.intParam("limit", 50);
            int trackCount = c.intParam("track-count", 10);
            List<Object> results = slice(followed, offset, limit).stream()
                    .map(entry -> followResult(entry[0], entry[1], trackCount)).collect(Collectors.toList());
            c.json(obj("results", results, "offset", offset, "limit", limit, "total", followed.size()));
        }
    }

    private Map<String, Object> followResult(String type, String id, int trackCount) {
        Object value = obj("id", id);
        if (type.equals("playlist")) {
            JsonObject p = item(type, id);
            value = obj("id", id, "type", "playlist", "title", str(p, "title"), "description", str(p, "description"),
                    "images", List.of(obj("id", id, "format", "jpg", "type", "artwork"), obj("id", id + "_wide", "format", "jpg", "type", "artwork_wide")),
                    "service_id", str(p, "serviceId"), "updated_at", str(p, "updatedAt") + "Z",
                    "tracks", slice(p.getAsJsonArray("tracks").asList(), 0, trackCount).stream()
                            .map(track -> track(track.getAsString())).collect(Collectors.toList()));
        }
        return obj("id", id, "urn", "urn:pulp:" + type + ":" + id, "data", List.of(obj(type, value)));
    }

    /** The catalogue item that a follow or favourite of this type names, or null. */
    private JsonObject item(String type, String id) {
        switch (type) {
            case "playlist": return server.find("playlists", "id", id);
            case "genre": return server.find("genres", "pipsId", id);
            case "service": return server.find("stations", "id", id);
            case "tracks": case "track": return server.find("records", "id", id);
            default: return server.find("clips", "pid", id);
        }
    }

    // PAL: favourites/{tracks|clips}[/id] (GET pages, PUT adds, DELETE removes) and
    // favourited/{track|clip}/{id}.
    private void favourite(LocalServer.Call c, String what, String kind, String id) throws IOException {
        if (what.equals("favourited") && id != null) {
            Set<String> ids = favourites.get(kind + "s");
            c.json(obj("id", id, "type", kind, "match", ids != null && ids.contains(id)));
            return;
        }
        Set<String> ids = favourites.get(kind);
        if (!what.equals("favourites") || ids == null) {
            c.send(404, "application/json", "{}");
        } else if (c.method.equals("PUT")) {
            String added = str(JsonParser.parseString(c.body).getAsJsonObject(), kind.equals("tracks") ? "track_id" : "clip_id");
            boolean known = added != null && item(kind, added) != null;
            if (known) {
                ids.remove(added);
                ids.add(added);
            }
            c.send(known ? 200 : 404, "application/json", "");
        } else if (c.method.equals("DELETE") && id != null) {
            c.send(ids.remove(id) ? 200 : 404, "application/json", "");
        } else {
            List<String> newestFirst = new ArrayList<>(ids);
            Collections.reverse(newestFirst);
            String mediaType = c.param("media_type");
            if (mediaType != null) {
                newestFirst.removeIf(pid -> !str(item(kind, pid), "mediaType").equals(mediaType));
            }
            int page = c.intParam("page", 1);
            int size = c.intParam("page_size", 20);
            List<Object> data = slice(newestFirst, (page - 1) * size, size).stream()
                    .map(kind.equals("tracks") ? this::track : this::clip).collect(Collectors.toList());
            c.json(obj("data", data, "total", newestFirst.size(), "page", page, "page_size", size));
        }
    }

    private Object track(String id) {
        JsonObject r = item("tracks", id);
        boolean playable = r.has("vpid") || r.has("mp3");
        return obj("id", id, "type", "track", "title", str(r, "title"),
                "contributions", List.of(obj("name", str(r, "artist"))), "image", server.base + "/images/" + id,
                "images", List.of(obj("id", id, "format", "jpg", "type", "artwork")),
                "media", playable ? List.of(obj("id", id, "source", server.base + "/streams/" + id + ".mp3", "format", "mp3",
                        "scope", "snippet", "type", "audio", "duration", r.get("duration").getAsLong())) : List.of(),
                "version", obj("radio", r.has("radioEdit"), "classical", r.has("classical")));
    }

    private Object clip(String pid) {
        JsonObject clip = item("clips", pid);
        String synopsis = str(clip, "synopsis");
        return obj("clip_id", pid, "title", str(clip, "title"), "media_type", str(clip, "mediaType"),
                "playback_duration", clip.get("duration").getAsDouble(), "image_mobile", server.base + "/images/" + pid,
                "playback_id", str(clip, "vpid"), "station_id", str(clip, "station"),
                "availability", obj("start_date", str(clip, "startDate") + "Z"),
                "synopses", obj("short", synopsis, "medium", synopsis, "long", synopsis),
                "images", List.of(obj("id", pid, "format", "jpg", "type", "artwork")),
                "warning", clip.has("warnings") ? obj("warning_code", "L", "short_description", "language",
                        "text", clip.getAsJsonArray("warnings").get(0).getAsString()) : null);
    }

    // export: POST starts a job for each request; GET export[/vendor] lists the jobs, each read
    // moving its job on: created, started, then two favourite tracks at a time until completed.
    private void export(LocalServer.Call c, String vendor) throws IOException {
        List<Object> results = new ArrayList<>();
        if (c.method.equals("POST")) {
            for (JsonElement element : JsonParser.parseString(c.body).getAsJsonArray()) {
                results.add(startExport(element.getAsJsonObject()));
            }
        } else {
            for (Map<String, Object> job : exports.values()) {
                if (vendor == null || vendor.equals(job.get("vendor"))) {
                    results.add(advance(job));
                }
            }
        }
        c.json(obj("results", results));
    }

    private Map<String, Object> startExport(JsonObject request) {
        String vendor = str(request, "vendor");
        String code = str(request, "authorization_code");
        String problem = null;
        if (!server.data.getAsJsonObject("config").getAsJsonObject("export").has(vendor)) {
            problem = "vendor_not_supported";
        } else if (code != null) {
            if (issuedCodes.remove(code)) {
                partners.put(vendor, obj("partner_id", vendor + "-user", "vendor", vendor, "authorization_code", code,
                        "terms", request.has("terms") && request.get("terms").getAsBoolean()));
            } else {
                problem = "invalid_authorization_code";
            }
        } else if (!partners.containsKey(vendor)) {
            problem = "authorization_code_required";
        }
        if (problem == null && favourites.get("tracks").isEmpty()) {
            problem = "no_tracks_found";
        }
        String now = now();
        Map<String, Object> job = obj("job_id", UUID.randomUUID().toString(), "vendor", vendor,
                "partner_id", partners.containsKey(vendor) ? partners.get(vendor).get("partner_id") : null,
                "export_status", problem == null ? "created" : "failed", "created_at", now, "added_at", now, "updated_at", now,
                "items", obj("pending", new ArrayList<>(problem == null ? favourites.get("tracks") : Set.of()), "done", new ArrayList<String>(), "failed", new ArrayList<String>()),
                "messages", problem == null ? List.of() : List.of(problem));
        if (problem == null) {
            exports.put(vendor, job);
        }
        return job;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> advance(Map<String, Object> job) {
        Map<String, List<String>> items = (Map<String, List<String>>) job.get("items");
        String status = (String) job.get("export_status");
        if (status.equals("created")) {
            job.put("export_status", "started");
            job.put("started_at", now());
        } else if (status.equals("started")) {
            List<String> pending = items.get("pending");
            for (int i = 0; i < 2 && !pending.isEmpty(); i++) {
                String id = pending.remove(0);
                JsonObject record = item("tracks", id);
                // A record the partner has no audio of can't be matched there.
                items.get(record.has("vpid") || record.has("mp3") ? "done" : "failed").add(id);
            }
            if (pending.isEmpty()) {
                job.put("export_status", "completed");
            }
        }
        job.put("updated_at", now());
        return job;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
