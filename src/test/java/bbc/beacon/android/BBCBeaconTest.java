/*
 * Runs the beacon under Robolectric against a local HTTP server on a free loopback port, so each
 * stats request the beacon sends lands in a queue as its request URI. Each test takes URIs from
 * that queue in arrival order, waiting at most ten seconds for each. One test checks the page-view
 * and play URLs and their query parameters. The other checks that plays tracked offline are
 * cached, then sent with offline_time and removed from the cache once the beacon is back online.
 */
package bbc.beacon.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBCBeaconTest {
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private HttpServer server;
	private BBCBeacon beacon;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress later reports for the stats
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// 204 with a length of -1 sends no body, so the beacon's request finishes at once.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			// The URI is queued only after the response is closed; next reads it from this queue.
			received.add(exchange.getRequestURI().toString());
		});
		server.start();
		String statsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
		// The area and version given here reappear as the area and version parameters in every
		// expected URL.
		beacon = new BBCBeaconFactory().makeBeacon(RuntimeEnvironment.getApplication(), statsUrl, "music", "1.0.2");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void pageViewAndPlayAreSentWithTheirParameters() throws Exception {
		beacon.trackPageView("music.home");
		assertEquals("/stats/bbc/s?name=music.home&area=music&version=1.0.2", next());

		IStatsAvSession session = beacon.startNewAudioSession("p001", "p002");
		beacon.trackPlayInitiated(session);
		// The session id is generated, so the expectation reads it from the session instead of
		// fixing a value.
		assertEquals("/stats/av?event=play&area=music&version=1.0.2&session=" + session.getSessionId()
				+ "&episode_pid=p001&version_pid=p002&audience=a&bitrate=0&connections=0", next());
	}

	@Test
	public void playTrackedOfflineIsCachedThenSentOnceOnline() throws Exception {
		IStatsAvSession session = beacon.startNewAudioSession("p001", "p002");
		beacon.goOffline();
		beacon.trackPlayInitiated(session);
		beacon.trackPlaying(session, false, 10, 100, 50, 0);
		// Two events were tracked offline, yet a single cached entry is expected.
		assertEquals(1, beacon.getCacheSize());

		beacon.goOnline();
		// goOnline comes first, so the cached stats are sent rather than kept.
		beacon.sendCachedStats();
		String url = next();
		// The URL doubles as the failure message, so a mismatch shows what was actually sent.
		assertTrue(url, url.startsWith("/stats/av?event=play&") && url.contains("&offline_time="));
		assertEquals(0, beacon.getCacheSize());
	}

	private String next() throws InterruptedException {
		// poll returns null after ten seconds, so a request that never arrives fails the assertion
		// instead of hanging the test.
		String url = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no request reached the server", url);
		return url;
	}
}
