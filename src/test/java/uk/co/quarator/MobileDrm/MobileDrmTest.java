/*
 * Runs the stub DRM end to end under Robolectric: licence acquisition, the content-rights states
 * that a stub config file on external storage selects, and downloads from a local HTTP server that
 * are then played from disk. Each test makes media from the shared drm. withLicence acquires a
 * licence and blocks in await, which idles the main looper until the listener fires; the test then
 * reads the rights or asks for a player. writeConfig writes the config file for a test and
 * deleteConfig removes it after every test, so one test's dates cannot change another's rights.
 */
package uk.co.quarator.MobileDrm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileDrmTest {

  /**
   * Milliseconds in one day, 24*60*60*1000 = 86,400,000. The long literal keeps products such as 6
   * * DAY in long arithmetic.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * JUnit makes a new test instance for each test method, so each test gets its own stub built
   * over the Robolectric application.
   */
  private final BBCMobileDrm drm = StubMobileDrmFactory.createStubMobileDrm(context, Threader.defaultThreader());
  /**
   * The tests write the stub's settings to this file. With no file, the first test expects a plain
   * licence that is valid for a week.
   */
  private final File config = new File(Environment.getExternalStorageDirectory(), "mobiledrm/MobileDrmStubConfig.xml");

  @After
  public void deleteConfig() {
    // Deleting after every test keeps a config from one test out of the next. On a missing file
    // delete just returns false.
    config.delete();
  }

  private void writeConfig(String elements) throws Exception {
    // Creates the mobiledrm folder first, because Files.write does not create parent directories.
    config.getParentFile().mkdirs();
    // Wraps the elements in one root, e.g. "<licenseStartDate>X</licenseStartDate>" becomes
    // "<config><licenseStartDate>X</licenseStartDate></config>". Files.write truncates by default,
    // so each call replaces the whole file.
    Files.write(config.toPath(), ("<config>" + elements + "</config>").getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Polls at most 500 times with 10 ms sleeps, about five seconds, and idles the main looper each
   * round so callbacks posted there can run. If the flag never becomes true, the final assert
   * fails the test instead of hanging it.
   */
  private static void await(AtomicBoolean done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.get(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(done.get());
  }

  /**
   * The generic type hands back the caller's own media type, such as the smooth streaming media in
   * the download tests. If acquisition fails the flag stays false, and await fails after its
   * timeout.
   */
  private <M extends BBCMobileDrmMediaPiff> M withLicence(M media) throws InterruptedException {
    final AtomicBoolean acquired = new AtomicBoolean();
    media.acquireLicence(new AuthData(), new LicenceManagementDelegate.Listener() {
      public void licenceAcquired() {
        acquired.set(true);
      }

      public void licenceAcquisitionFailed() {
      }
    });
    await(acquired);
    return media;
  }

  private BBCMobileDrmContentRights rightsWithConfig(String elements) throws Exception {
    writeConfig(elements);
    // The config is written before the media is created, so the licence acquired here reflects it.
    return withLicence(drm.createDrmMedia(URI.create("http://localhost/track"))).getCurrentLicence().getContentRights();
  }

  @Test
  public void licenceWithoutConfigIsValidForAWeek() throws Exception {
    BBCMobileDrmLicence licence = withLicence(drm.createDrmMedia(URI.create("http://localhost/track"))).getCurrentLicence();
    assertEquals(BBCMobileDrmContentRights.VALID_RIGHTS, licence.getContentRights());
    // "Valid for a week" is checked loosely: the end date must lie after now plus 6 days.
    assertTrue(licence.getEndDate().after(new Date(System.currentTimeMillis() + 6 * DAY)));
  }

  @Test
  public void expiredLicenceGetsNoPlayer() throws Exception {
    // StubDateHelper formats the date in the form that the config holds. An end date one day in
    // the past is expected to give EXPIRED_RIGHTS.
    String yesterday = StubDateHelper.toString(new Date(System.currentTimeMillis() - DAY));
    assertEquals(BBCMobileDrmContentRights.EXPIRED_RIGHTS, rightsWithConfig("<licenseEndDate>" + yesterday + "</licenseEndDate>"));
    // The expired config is still on disk here, so a new media from the same drm is expected to
    // refuse a player with IllegalStateException.
    assertThrows(IllegalStateException.class, () -> drm.createDrmMedia(URI.create("http://localhost/track")).getMediaPlayer());
  }

  @Test
  public void untrustedTimeAndFutureStart() throws Exception {
    String tomorrow = StubDateHelper.toString(new Date(System.currentTimeMillis() + DAY));
    // An untrusted clock with an end date still in the future is expected to give UNTRUSTED_TIME
    // rather than VALID_RIGHTS.
    assertEquals(BBCMobileDrmContentRights.UNTRUSTED_TIME,
        rightsWithConfig("<reportTrustedTime>false</reportTrustedTime><licenseEndDate>" + tomorrow + "</licenseEndDate>"));
    // This rewrite replaces the earlier config, so only the start date of tomorrow applies, which
    // gives FUTURE_RIGHTS.
    assertEquals(BBCMobileDrmContentRights.FUTURE_RIGHTS, rightsWithConfig("<licenseStartDate>" + tomorrow + "</licenseStartDate>"));
  }

  @Test
  public void downloadedFileIsPlayedFromDisk() throws Exception {
    // The body is 50,000 bytes, and (byte) i cycles through all 256 values. A chunk written at the
    // wrong offset therefore changes the file and fails assertArrayEquals.
    final byte[] body = new byte[50000];
    for (int i = 0; i < body.length; i++) {
      body[i] = (byte) i;
    }
    // Port 0 lets the system pick a free port, which is read back through getAddress().getPort().
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/track", exchange -> {
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      URI remote = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/track");
      BBCMobileDrmSmoothStreamingMedia media = drm.createDownloadableMedia(remote);
      final AtomicBoolean complete = new AtomicBoolean();
      media.download(new BBCMobileDrmDownloadDelegate.Listener() {
        public void downloadProgress(long offset, long length) {
        }

        public void downloadComplete() {
          complete.set(true);
        }

        public void downloadError() {
        }
      });
      await(complete);
      // Works out again, from the remote URI, the cache path that the download was saved to.
      URI local = new SHALocalUriGenerator(context.getExternalCacheDir()).get(remote);
      assertArrayEquals(body, Files.readAllBytes(new File(local).toPath()));

      // Registers a 1000 ms duration for the local file URI only. A duration of 1000 after prepare
      // therefore shows that the player opened the file on disk and not the remote URL.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(local.toString())), new ShadowMediaPlayer.MediaInfo(1000, 0));
      MediaPlayer player = withLicence(media).getMediaPlayer();
      player.prepare();
      assertEquals(1000, player.getDuration());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void pausedDownloadCompletesOnceWhenResumed() throws Exception {
    final byte[] body = new byte[50000];
    for (int i = 0; i < body.length; i++) {
      body[i] = (byte) i;
    }
    // Counted down when the resumed download's request arrives with a Range header. This releases
    // the first response, which is waiting on the latch.
    final CountDownLatch rangeAsked = new CountDownLatch(1);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The first exchange blocks on the latch. The Range request needs another handler thread,
    // which the cached pool supplies; on a single thread it would wait out the one-second timeout.
    ExecutorService handlers = Executors.newCachedThreadPool();
    server.setExecutor(handlers);
    server.createContext("/track", exchange -> {
      String range = exchange.getRequestHeaders().getFirst("Range");
      try {
        if (range == null) {
          // One buffer, then the rest once the resumed download asks for its range, or after a second.
          exchange.sendResponseHeaders(200, body.length);
          exchange.getResponseBody().write(body, 0, 8192);
          exchange.getResponseBody().flush();
          rangeAsked.await(1, TimeUnit.SECONDS);
          exchange.getResponseBody().write(body, 8192, body.length - 8192);
        } else {
          // A slow server: the range's answer comes 300 ms after the request.
          rangeAsked.countDown();
          Thread.sleep(300);
          // Keeps only the digits of the header, e.g. "bytes=8192-" gives 8192.
          int from = Integer.parseInt(range.replaceAll("\\D", ""));
          // Answers 206 with the remaining length, e.g. 50,000 - 8192 = 41,808 bytes from offset
          // 8192.
          exchange.sendResponseHeaders(206, body.length - from);
          exchange.getResponseBody().write(body, from, body.length - from);
        }
      } catch (InterruptedException e) {
        // Restores the interrupt flag. The exchange is still closed below.
        Thread.currentThread().interrupt();
      }
      exchange.close();
    });
    server.start();
    try {
      URI remote = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/track");
      final BBCMobileDrmSmoothStreamingMedia media = drm.createDownloadableMedia(remote);
      final AtomicInteger completions = new AtomicInteger();
      final AtomicBoolean complete = new AtomicBoolean();
      final AtomicBoolean paused = new AtomicBoolean();
      media.download(new BBCMobileDrmDownloadDelegate.Listener() {
        public void downloadProgress(long offset, long length) {
          // getAndSet makes the pause and resume happen only on the first progress callback.
          // Progress from the resumed download skips this branch.
          if (!paused.getAndSet(true)) {
            media.pause();
            // Resumes with the same listener, so completions from both the paused and the resumed
            // download would land in one counter.
            media.download(this);
          }
        }

        public void downloadComplete() {
          completions.incrementAndGet();
          complete.set(true);
        }

        public void downloadError() {
        }
      });
      await(complete);
      // One more idle runs any second completion already posted to the main looper. A count of 1
      // then shows that the download reported completion once.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, completions.get());
      URI local = new SHALocalUriGenerator(context.getExternalCacheDir()).get(remote);
      assertArrayEquals(body, Files.readAllBytes(new File(local).toPath()));
    } finally {
      server.stop(0);
      handlers.shutdown();
    }
  }
}
