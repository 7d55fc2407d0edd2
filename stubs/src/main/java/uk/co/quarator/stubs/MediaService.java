// Stands in for the media selector (vpid to stream connections), the stream servers (a short HLS
// playlist per vpid, an MP3 per record) and the image server (a solid placeholder PNG per image
// pid, in the size asked for).
package uk.co.quarator.stubs;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static uk.co.quarator.stubs.LocalServer.obj;
import static uk.co.quarator.stubs.LocalServer.str;

/**
 * Each handler parses its path by hand and finds items through LocalServer.find, trying records
 * first and then clips when looking up a vpid. The selector reads key/value pairs from the path
 * and maps the mediaset to a bitrate from data.json's mediaSets, using 128 when the mediaset is
 * unknown. It returns two HLS connections to the same playlist, the second with backup=1. A
 * playlist splits the item's duration into three equal segments. Every segment and every MP3 is
 * the same fixed packet or frame, and images are solid PNGs, 64 by 64 by default and at most 1280
 * pixels a side.
 */
class MediaService {
    private static final String SELECT = "/mediaselector/6/select/";
    private static final int SEGMENTS = 3;
    private final LocalServer server;

    MediaService(LocalServer server) {
        this.server = server;
    }

    /** The record or clip that plays from this vpid, or null. */
    private JsonObject byVpid(String vpid) {
        JsonObject record = server.find("records", "vpid", vpid);
        return record != null ? record : server.find("clips", "vpid", vpid);
    }

    // GET <base>/version/2.0/format/json/mediaset/<set>/proto/http/vpid/<vpid>: the key/value path.
    void select(LocalServer.Call c) throws IOException {
        String[] parts = c.path.startsWith(SELECT) ? c.path.substring(SELECT.length()).split("/") : new String[0];
        String vpid = null;
        String mediaSet = null;
        for (int i = 0; i + 1 < parts.length; i += 2) {
            vpid = parts[i].equals("vpid") ? parts[i + 1] : vpid;
            mediaSet = parts[i].equals("mediaset") ? parts[i + 1] : mediaSet;
        }
        if (vpid == null || byVpid(vpid) == null) {
            c.send(404, "application/json", "{\"result\":\"selectionunavailable\"}");
            return;
        }
        JsonObject bitrates = server.data.getAsJsonObject("mediaSets");
        int bitrate = mediaSet != null && bitrates.has(mediaSet) ? bitrates.get(mediaSet).getAsInt() : 128;
        String href = server.base + "/streams/" + vpid + ".m3u8";
        c.json(obj("media", List.of(obj("bitrate", bitrate, "service", mediaSet, "kind", "audio", "connection", List.of(
                obj("priority", "10", "dpw", "50", "protocol", "http", "supplier", "local", "transferFormat", "hls", "href", href),
                obj("priority", "20", "dpw", "50", "protocol", "http", "supplier", "local-backup", "transferFormat", "hls", "href", href + "?backup=1"))))));
    }

    // /streams/<vpid>.m3u8, its segments /streams/<vpid>/<n>.ts, and /streams/<record id>.mp3.
    void stream(LocalServer.Call c) throws IOException {
        String name = c.path.substring("/streams/".length());
        String id = name.replaceFirst("(/\\d+\\.ts|\\.m3u8|\\.mp3)$", "");
        JsonObject item = name.endsWith(".mp3") ? server.find("records", "id", id) : byVpid(id);
        if (item == null) {
            c.send(404, "text/plain", "no stream " + name);
        } else if (name.endsWith(".m3u8")) {
            double segment = item.get("duration").getAsDouble() / SEGMENTS;
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                    + (int) Math.ceil(segment) + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) {
                playlist.append("#EXTINF:").append(segment).append(",\n").append(id).append('/').append(i).append(".ts\n");
            }
            c.send(200, "application/vnd.apple.mpegurl", playlist.append("#EXT-X-ENDLIST\n").toString());
        } else if (name.endsWith(".ts")) {
            // One MPEG transport stream null packet.
            byte[] packet = new byte[188];
            Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = 0x1F;
            packet[3] = 0x10;
            c.send(200, "video/mp2t", packet);
        } else {
            // One silent MPEG-1 layer III frame, 128 kbit/s at 44.1 kHz.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = 0x64;
            c.send(200, "audio/mpeg", frame);
        }
    }

    // /images/<width>x<height>/<pid>, height "n" keeping it square, or /images/<pid>.
    void image(LocalServer.Call c) throws IOException {
        String[] parts = c.path.split("/");
        int width = 64;
        int height = 64;
        if (parts.length > 3 && parts[2].matches("\\d+x(\\d+|n)")) {
            String[] size = parts[2].split("x");
            width = Math.min(Integer.parseInt(size[0]), 1280);
            height = size[1].equals("n") ? width : Math.min(Integer.parseInt(size[1]), 1280);
        }
        String pid = parts[parts.length - 1];
        if (parts.length < 3 || pid.isEmpty()) {
            c.send(404, "text/plain", "no image");
            return;
        }
        // A colour of the pid's own, kept mid-dark so light text stays readable on it.
        int rgb = (pid.replaceFirst("\\.\\w+$", "").hashCode() & 0x7F7F7F) | 0x202020;
        c.send(200, "image/png", png(width, height, rgb));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
