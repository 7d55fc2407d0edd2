// Local stand-in for the app's outside servers, bound to loopback only. This file stands in for the
// remote config server, the sign-in service (a plain redirect, not a real identity service), the
// information page, the export partners' authorization pages and the stats and RUM collectors; the
// files beside it stand in for the music service and Prism (MusicService), Pulp and PAL
// (PulpService) and the media selector, stream and image servers (MediaService). Everything is
// served from data.json beside this class; follows, favourites and exports live in memory.
package uk.co.quarator.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String base;
    final JsonObject data;
    final MusicService music;
    final PulpService pulp;
    /** What the stats and RUM endpoints received, one "METHOD path?query [body]" line each. */
    final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private volatile String appStatus = "on";
    /** Set: Pulp and PAL answer 401 to every token, as to one that was revoked. */
    volatile boolean refuseTokens;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = LocalServer.class.getResourceAsStream("data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        music = new MusicService(this);
        pulp = new PulpService(this);
        MediaService media = new MediaService(this);
        route("/music/config/android/", this::config);
        route("/music/v2/", music::serve);
        route("/radio/", music::serve);
        route("/prism/", music::prism);
        route("/pulp/", pulp::serve);
        route("/pal/", pulp::serve);
        route("/mediaselector/", media::select);
        route("/streams/", media::stream);
        route("/images/", media::image);
        route("/info", c -> c.send(200, "text/html", page("About this app",
                "<p>Music from the stations, playlists and clips of this local server.</p>")));
        route("/id/", this::signIn);
        route("/partner/", this::partner);
        route("/stats/", this::record);
        route("/rum", this::record);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of what the stats and RUM endpoints have received so far. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** The remote config's status.appStatus: "on" runs the app, anything else shows the kill switch. */
    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    /** Makes Pulp and PAL refuse every bearer token (401), as after the token was revoked. */
    public void setRefuseTokens(boolean refuseTokens) {
        this.refuseTokens = refuseTokens;
    }

    // Remote config: the data file's config with the current appStatus.
    private void config(Call c) throws IOException {
        if (!c.path.matches("/music/config/android/[0-9.]+\\.json")) {
            c.send(404, "text/plain", "no config for " + c.path);
            return;
        }
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        config.getAsJsonObject("status").addProperty("appStatus", appStatus);
        c.json(config);
    }

    // Sign-in and registration: the authorize request is answered with the implicit grant's redirect.
    private void signIn(Call c) throws IOException {
        String redirect = c.param("redirect_uri");
        if (redirect == null) {
            c.send(200, "text/html", page("Signed in", "<p>You can go back to the app.</p>"));
            return;
        }
        String state = c.rawParam("state");
        c.redirect(redirect + "#access_token=" + UUID.randomUUID() + "&token_type=bearer&expires_in=3600"
                + (state != null ? "&state=" + state : ""));
    }

    // An export partner's authorization page: one link back to the app's callback with a fresh code.
    private void partner(Call c) throws IOException {
        String[] parts = c.path.split("/");
        String callback = c.param("redirect_uri");
        if (parts.length < 3 || callback == null) {
            c.send(404, "text/plain", "unknown partner page");
            return;
        }
        String vendor = parts[2];
        String code = pulp.issueCode();
        String link = callback + (callback.contains("?") ? "&" : "?")
                + (vendor.equals("youtube") ? "access_token=" : "code=") + code;
        c.send(200, "text/html", page("Connect to " + vendor,
                "<p>Allow the music app to add tracks to your " + vendor + " account?</p><a href=\"" + link + "\">Allow</a>"));
    }

    private void record(Call c) throws IOException {
        String query = c.exchange.getRequestURI().getRawQuery();
        received.add(c.method + " " + c.path + (query != null ? "?" + query : "") + (c.body.isEmpty() ? "" : " " + c.body));
        c.send(200, "text/plain", "");
    }

    /** The data file's list of that name. */
    List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        data.getAsJsonArray(name).forEach(item -> items.add(item.getAsJsonObject()));
        return items;
    }

    /** The item of the named list whose key holds id, or null. */
    JsonObject find(String name, String key, String id) {
        return list(name).stream().filter(item -> id.equals(str(item, key))).findFirst().orElse(null);
    }

    static String str(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : null;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private void route(String prefix, Handler handler) {
        server.createContext(prefix, exchange -> {
            try {
                handler.handle(new Call(exchange));
            } catch (Exception e) {
                byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, text.length);
                exchange.getResponseBody().write(text);
            } finally {
                exchange.close();
            }
        });
    }

    interface Handler {
        void handle(Call call) throws Exception;
    }

    /** One request: its method, path, query parameters (decoded, repeated keys kept) and body. */
    static class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String body;
        final Map<String, List<String>> query = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        String param(String key) {
            List<String> values = query.get(key);
            return values == null ? null : values.get(0);
        }

        int intParam(String key, int fallback) {
            String value = param(key);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        List<String> params(String key) {
            return query.getOrDefault(key, Collections.emptyList());
        }

        /** The query value as sent, without decoding. */
        String rawParam(String key) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.startsWith(key + "=")) {
                        return pair.substring(key.length() + 1);
                    }
                }
            }
            return null;
        }

        void json(Object value) throws IOException {
            send(200, "application/json", GSON.toJson(value));
        }

        void send(int status, String type, String text) throws IOException {
            send(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
        }

        void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A map for a JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /** The items from offset, at most limit of them. */
    static <T> List<T> slice(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }
}
