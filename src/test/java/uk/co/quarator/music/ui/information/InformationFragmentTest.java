/*
 * Tests that the information page loads the config's info page into its web view. Robolectric's
 * ShadowWebView records the URL rather than loading it, so the test fetches the URL itself and
 * then calls the client's onPageFinished. The web view must be visible after that call.
 */
package uk.co.quarator.music.ui.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.navigation.NavigationFragmentTest;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void informationShowsTheConfigsInfoPage() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        NavigationFragmentTest.pick(main, R.id.navigation_bar_information);
        InformationFragment information = (InformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ShadowWebView web = shadowOf(information.webView);
        // Exact URL, including the iskindle and hasipr query values the app sends.
        String url = web.getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + Start.PORT + "/info?iskindle=0&hasipr=0", url);

        // The test plays the web view's part: it loads the page, then tells the client it has finished.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // onPageFinished must run for the visibility check below to mean anything.
        web.getWebViewClient().onPageFinished(information.webView, url);
        assertEquals(View.VISIBLE, information.webView.getVisibility());
    }
}
