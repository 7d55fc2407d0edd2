/*
 * Builds the app's object graph at process start, with one Volley client shared by the config
 * manager and the comms context, which together seed the Engine singleton through a lazy factory.
 * The analytics monitor is then attached as an observer of the clips, tracks and playlists
 * controllers.
 */
package uk.co.quarator.music;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.EngineFactoryImp;
import uk.co.quarator.music.engine.analytics.AnalyticsEngineMonitor;
import uk.co.quarator.music.engine.comms.CommsContextImp;
import uk.co.quarator.music.engine.comms.client.VolleyHttpClient;
import uk.co.quarator.music.engine.config.ConfigManagerImp;

public class MusicApplication extends Application {

    /**
     * Held in a field for the application's lifetime so the monitor stays reachable, since
     * ControllerBase documents that observers are kept only as weak references.
     */
    private AnalyticsEngineMonitor monitor;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // The nightly flavor reports a version string from resources; any other flavor reports
        // VERSION_NAME, e.g. 1.0.2 here.
        String version = BuildConfig.FLAVOR.equals("nightly") ? getString(R.string.nightly_app_version) : BuildConfig.VERSION_NAME;
        VolleyHttpClient volleyHttpClient = new VolleyHttpClient(getApplicationContext());
        ConfigManagerImp configManager = new ConfigManagerImp(getApplicationContext(), volleyHttpClient, version);
        CommsContextImp commsContext = new CommsContextImp(configManager, getApplicationContext(), volleyHttpClient);
        // Must run before the Engine.getInstance calls below, which throw otherwise.
        Engine.initialize(commsContext, new EngineFactoryImp(getApplicationContext(), commsContext, configManager));

        monitor = new AnalyticsEngineMonitor(Engine.getInstance().getAnalyticsManager());
        Engine.getInstance().getClipsController().addObserver(monitor.getClipsControllerListener());
        Engine.getInstance().getTracksController().addObserver(monitor.getTracksControllerListener());
        Engine.getInstance().getPlaylistsController().addObserver(monitor.getPlaylistsControllerListener());

        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
    }
}
