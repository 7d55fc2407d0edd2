package uk.co.quarator.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.ui.home.HomeFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mainScreenOpensOnHome() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = openMain().get();
        runUntil(() -> Start.visibleTexts(main.getWindow().getDecorView()).contains("[Latest audio and video]"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    /**
     * Signs in as a user whose cold start is done (a station and a genre followed through the cold-start
     * controller): the start screen loads the start-up data and hands over to MainActivity, which is then
     * started as the launcher asks.
     */
    public static ActivityController<MainActivity> openMain() throws Exception {
        ActivityController<LaunchActivity> launcher = SignInActivityTest.signIn();
        ColdStartController coldStart = Engine.getInstance().getColdStartController();
        runUntil(() -> coldStart.hasRequestedFollowedStations() && coldStart.hasRequestedFollowedGenres());
        coldStart.followStation("station_pop");
        coldStart.followGenre("g_pop");
        coldStart.applyGenresAndStationsPrefs();
        runUntil(coldStart::genresAndStationsApplied);
        coldStart.setColdStartDone(true);
        launcher.pause().resume();
        runUntil(() -> launcher.get().isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
