/*
 * Builds each Engine component on first request from a shared comms context and application
 * context, then caches it so later calls return the same object. The config manager is supplied,
 * not built, and feeds the auth controller and the export controller. Setters can place a
 * replacement in a slot; the getter returns it in place of a built default, as long as this
 * happens before that getter's first call that Engine reads.
 */
package uk.co.quarator.music.engine;

import android.content.Context;

import uk.co.quarator.music.engine.analytics.AnalyticsManager;
import uk.co.quarator.music.engine.analytics.AnalyticsManagerImp;
import uk.co.quarator.music.engine.auth.AuthController;
import uk.co.quarator.music.engine.auth.AuthControllerImp;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.ClipsControllerImp;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerImp;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.export.ExportController;
import uk.co.quarator.music.engine.export.ExportControllerImp;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.playlists.PlaylistsControllerImp;
import uk.co.quarator.music.engine.providers.GenresProvider;
import uk.co.quarator.music.engine.providers.GenresProviderImp;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.engine.providers.StationsProviderImp;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.music.engine.tracks.TracksControllerImp;

/**
 * Lazily creates the controllers and providers used by the engine.
 */
public class EngineFactoryImp implements EngineFactory {

    /**
     * Null until the first getter call or a setter fills it.
     */
    private AnalyticsManager analyticsManager;
    private AuthController authController;
    private ClipsController clipsController;
    private ColdStartController coldStartController;
    private ExportController exportController;
    private GenresProvider genresProvider;
    private PlaylistsController playlistsController;
    private StationsProvider stationsProvider;
    private TracksController tracksController;
    private final CommsContext commsContext;
    private final ConfigManager configManager;
    private final Context context;

    public EngineFactoryImp(Context context, CommsContext commsContext, ConfigManager configManager) {
        this.commsContext = commsContext;
        this.configManager = configManager;
        // Keeps the application context so long-lived components never hold on to a shorter-lived
        // context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public AnalyticsManager getAnalyticsManager() {
        // Lazy creation: the first call builds the component, later calls return the cached one.
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManagerImp(commsContext, context);
        }
        return analyticsManager;
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public StationsProvider getStationsProvider() {
        if (stationsProvider == null) {
            stationsProvider = new StationsProviderImp(commsContext, context);
        }
        return stationsProvider;
    }

    @Override
    public GenresProvider getGenresProvider() {
        if (genresProvider == null) {
            genresProvider = new GenresProviderImp(commsContext, context);
        }
        return genresProvider;
    }

    @Override
    public AuthController getAuthController() {
        if (authController == null) {
            // Reads the local config when the auth controller is first built, so the config
            // manager must be able to supply it at that moment.
            authController = new AuthControllerImp(commsContext, getConfigManager().getLocalConfig().getBbcIdConfig(),
                    context);
        }
        return authController;
    }

    @Override
    public ColdStartController getColdStartController() {
        if (coldStartController == null) {
            coldStartController = new ColdStartControllerImp(commsContext, context);
        }
        return coldStartController;
    }

    @Override
    public ClipsController getClipsController() {
        if (clipsController == null) {
            clipsController = new ClipsControllerImp(commsContext, context);
        }
        return clipsController;
    }

    @Override
    public TracksController getTracksController() {
        if (tracksController == null) {
            tracksController = new TracksControllerImp(commsContext, context);
        }
        return tracksController;
    }

    @Override
    public PlaylistsController getPlaylistsController() {
        if (playlistsController == null) {
            playlistsController = new PlaylistsControllerImp(commsContext, context);
        }
        return playlistsController;
    }

    @Override
    public ExportController getExportController() {
        if (exportController == null) {
            // The export controller also receives the config manager, through the same getter the
            // Engine uses.
            exportController = new ExportControllerImp(commsContext, getConfigManager(), context);
        }
        return exportController;
    }

    /**
     * Replaces whatever is cached; passing null makes the next getter call build a fresh default.
     * A value set after Engine.initialize does not reach the existing Engine, which copied its
     * references.
     */
    public void setAnalyticsManager(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public void setAuthController(AuthController authController) {
        this.authController = authController;
    }

    public void setColdStartController(ColdStartController coldStartController) {
        this.coldStartController = coldStartController;
    }

    public void setClipsController(ClipsController clipsController) {
        this.clipsController = clipsController;
    }

    public void setTracksController(TracksController tracksController) {
        this.tracksController = tracksController;
    }

    public void setExportController(ExportController exportController) {
        this.exportController = exportController;
    }
}
