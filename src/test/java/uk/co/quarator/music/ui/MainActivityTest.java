package uk.co.quarator.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quarator.music.Start.runUntil;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;

public class MainActivityTest {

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
