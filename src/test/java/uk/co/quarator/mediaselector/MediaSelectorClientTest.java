/*
 * Tests MediaSelectorClient against a local HTTP server. Its /select handler answers by the vpid
 * in the path: JSON with two connections for p01, truncated JSON for bad, and 404 with no body for
 * anything else. setUp builds a new server and a client for every test, with the server's base URL
 * and a default format=json parameter. requestUrl waits up to ten seconds for the single callback
 * result and returns null if none arrives. The handler keeps the last requested path, so a test
 * can check how the client built its URL.
 */
package uk.co.quarator.mediaselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorMalformedError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;

public class MediaSelectorClientTest {

  private static final String JSON = "{\"media\":[{\"bitrate\":\"128\",\"service\":\"audio\",\"connection\":["
      + "{\"href\":\"http://127.0.0.1/b.m3u8\",\"priority\":\"2\",\"protocol\":\"http\",\"transferFormat\":\"hls\"},"
      + "{\"href\":\"http://127.0.0.1/a.m3u8\",\"priority\":\"1\",\"protocol\":\"http\",\"transferFormat\":\"hls\"}]}]}";

  private HttpServer server;
  /**
   * Written on a server thread and read by the test only after requestUrl has returned, once the
   * callback has delivered its result.
   */
  private String requestedPath;
  private MediaSelectorClient client;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/select", exchange -> {
      requestedPath = exchange.getRequestURI().getPath();
      // Matches on path segments, so "/vpid/p01/" is answered with JSON, "/vpid/bad/" with an
      // unclosed array, and any other vpid with an empty body.
      String body = requestedPath.contains("/vpid/p01/") ? JSON : requestedPath.contains("/vpid/bad/") ? "{\"media\":[" : "";
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // An empty body gives 404 with length -1, so no response body is sent.
      exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.isEmpty() ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    final String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/select";
    client = new MediaSelectorClient.MediaSelectorClientBuilder().withConfig(new MediaSelectorConfiguration() {
      @Override
      public String getMediaSelectorBaseUrl() {
        return baseUrl;
      }

      @Override
      public String getUserAgent() {
        return "test";
      }

      @Override
      public MediaSet getMediaSet() {
        // This media set is only the configured one. The request asks for audio-hi, and the path
        // assert shows that audio-hi is what gets sent.
        return MediaSet.fromString("audio-low");
      }

      @Override
      public LinkedHashMap<String, String> getDefaultParameters() {
        // A LinkedHashMap keeps the insertion order of the default parameters, so format/json
        // comes first in the expected path.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.put("format", "json");
        return parameters;
      }
    }).withLogger(message -> { }).build();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private Object requestUrl(String vpid) throws InterruptedException {
    // Capacity 1 holds the one result of one request. A second callback for the same request would
    // make add throw.
    final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
    client.requestUrlForVpid(Vpid.fromString(vpid), MediaSet.fromString("audio-hi"), new MediaSelectorUrlCallback() {
      @Override
      public void onSuccess(String url) {
        result.add(url);
      }

      @Override
      public void onError(MediaSelectorError e) {
        result.add(e);
      }
    });
    return result.poll(10, TimeUnit.SECONDS);
  }

  @Test
  public void severalConnectionsGiveTheLowestPriorityNumber() throws Exception {
    assertEquals("http://127.0.0.1/a.m3u8", requestUrl("p01"));
    // The expected path is the base, then each default parameter as key and value segments, then
    // vpid, then mediaset.
    assertEquals("/select/format/json/vpid/p01/mediaset/audio-hi", requestedPath);
  }

  @Test
  public void unknownVpidGivesNoItemAndMalformedJsonGivesMalformed() throws Exception {
    // p99 gets a 404 and is expected to give MediaSelectorNoItemFoundError. bad gets unclosed JSON
    // and is expected to give MediaSelectorMalformedError.
    assertTrue(requestUrl("p99") instanceof MediaSelectorNoItemFoundError);
    assertTrue(requestUrl("bad") instanceof MediaSelectorMalformedError);
  }
}
