/*
 * Tests label cleansing and event delivery for EchoClient. The first test calls LabelCleanser and
 * LabelValidator directly. The second starts a local HTTP server as the RUM endpoint, sends view
 * and AV play events, and reads the posted JSON bodies from a queue in the order they arrived.
 * EchoDebug is switched on through a static call, so it is turned off after every test to keep
 * debug mode, which turns cleansing into an exception, out of other tests.
 */
package uk.co.quarator.echo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;
import uk.co.quarator.echo.util.cleansing.LabelValidator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EchoClientTest {

  @After
  public void debugOff() {
    EchoDebug.disable();
  }

  @Test
  public void labelsAreKeptCleansedOrRejectedByTheirRule() {
    LabelCleanser cleanser = new LabelCleanser();
    assertEquals("music", cleanser.cleanLabelValue("app_name", "music"));
    // " My App! " is expected to be trimmed and lower-cased, with the space turned into a hyphen
    // and the "!" dropped.
    assertEquals("my-app", cleanser.cleanLabelValue("app_name", " My App! "));
    // Counter names are expected to be lower-cased, with the doubled dot collapsed and ".page"
    // appended.
    assertEquals("sport.home.page", cleanser.cleanCountername("Sport..Home"));
    // For a custom key the pipe becomes "!" and the case is kept. For bbc_hid on the next line the
    // pipe is kept.
    assertEquals("a!B", cleanser.cleanLabelValue("Custom Key", "a|B"));
    assertEquals("x|y", cleanser.cleanLabelValue("bbc_hid", "x|y"));
    // A value that is only blank is expected to give null rather than an empty label.
    assertNull(cleanser.cleanLabelValue("app_name", " "));
    assertEquals("no.name.page", cleanser.cleanCountername(null));
    assertTrue(LabelValidator.isValidManagedLabel(ManagedLabel.IPLAYER_STATE, "free"));
    // Managed label values are checked case by case, so "Free" fails where "free" passes.
    assertFalse(LabelValidator.isValidManagedLabel(ManagedLabel.IPLAYER_STATE, "Free"));
    // From here on, a key that would need cleansing is expected to throw instead of being cleaned.
    EchoDebug.enable();
    try {
      cleanser.cleanLabelKey("My Key");
      throw new AssertionError("a cleansed label is an error in debug mode");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void eventsReachTheRumServerAsJsonWithCleansedLabels() throws Exception {
    // Server threads add each request body, and the test polls with a ten-second limit. Posts are
    // therefore read in arrival order.
    final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      // 204 with length -1 sends a response with no body.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      HashMap<String, String> config = new HashMap<>();
      config.put("rum.enabled", "true");
      // The /rum path falls under the "/" context, so every post reaches the handler above.
      config.put("rum.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/rum");
      EchoClient echo = new EchoClient("Music", ApplicationType.MOBILE_APP, "start",
          RuntimeEnvironment.getApplication(), config);
      HashMap<String, String> labels = new HashMap<>();
      labels.put("Page Type", "a|b");
      // The blank value is expected to be dropped, since the l object asserted below holds only
      // page_type.
      labels.put("empty", " ");
      echo.viewEvent("Home Page", labels);
      echo.setMedia(new Media(MediaAvType.AUDIO, MediaConsumptionMode.ON_DEMAND));
      echo.avPlayEvent(1500, null);

      JSONObject view = new JSONObject(posts.poll(10, SECONDS)).getJSONArray("events").getJSONObject(0);
      assertEquals("PL", view.getString("id"));
      assertEquals("music", view.getString("p"));
      assertEquals("home_page.page", view.getJSONObject("data").getString("cn"));
      // The key "Page Type" becomes page_type and the value "a|b" becomes "a!b", the same rules as
      // in the first test.
      assertEquals("{\"page_type\":\"a!b\"}", view.getJSONObject("l").toString());
      JSONObject play = new JSONObject(posts.poll(10, SECONDS)).getJSONArray("events").getJSONObject(0);
      assertEquals("AVPL", play.getString("id"));
      // pos carries the 1500 passed to avPlayEvent, and od is true because of
      // MediaConsumptionMode.ON_DEMAND.
      assertEquals(1500, play.getJSONObject("data").getLong("pos"));
      assertTrue(play.getJSONObject("data").getBoolean("od"));

      // The non-AV mode sends the view event and not the play before it.
      config.put("cache_mode", "non-av");
      // The same map now also holds cache_mode, so this second client is built with non-av.
      EchoClient nonAv = new EchoClient("Music", ApplicationType.MOBILE_APP, "start",
          RuntimeEnvironment.getApplication(), config);
      nonAv.setMedia(new Media(MediaAvType.AUDIO, MediaConsumptionMode.ON_DEMAND));
      nonAv.avPlayEvent(1500, null);
      nonAv.viewEvent("Home Page", labels);
      // The first client's two posts were already taken from the queue, so this one must come from
      // nonAv. Its being PL shows that the earlier play event was not sent.
      assertEquals("PL", new JSONObject(posts.poll(10, SECONDS)).getJSONArray("events").getJSONObject(0).getString("id"));
    } finally {
      server.stop(0);
    }
  }
}
