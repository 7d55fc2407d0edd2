/*
 * Process-wide registry holding one instance of each controller and provider plus the comms
 * context and config manager. initialize builds the singleton by asking the factory for every
 * component, after which getInstance hands it out; calling getInstance first throws. The fields
 * are final, so an Engine never changes its components; replacing one means calling initialize
 * again.
 */
package uk.co.quarator.music.engine;

import uk.co.quarator.music.engine.analytics.AnalyticsManager;
import uk.co.quarator.music.engine.auth.AuthController;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.export.ExportController;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.providers.GenresProvider;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.engine.tracks.TracksController;

/**
 * Single access point to the controllers and providers of the application.
 */
public class Engine {

    /**
     * Set only by initialize and read by getInstance.
     */
    private static Engine engine;

    private final CommsContext commsContext;
    private final AnalyticsManager analyticsManager;
    private final ConfigManager configManager;
    private final StationsProvider stationsProvider;
    private final GenresProvider genresProvider;
    private final AuthController authController;
    private final ColdStartController coldStartController;
    private final ClipsController clipsController;
    private final TracksController tracksController;
    private final PlaylistsController playlistsController;
    private final ExportController exportController;

    /**
     * Calls each factory getter once, left to right, so a lazy factory creates all of its
     * components at this point. Calling it again replaces the singleton; with the same
     * EngineFactoryImp it reuses that factory's cached objects.
     */
    public static void initialize(CommsContext commsContext, EngineFactory factory) {
        engine = new Engine(commsContext, factory.getAnalyticsManager(), factory.getConfigManager(),
                factory.getStationsProvider(), factory.getGenresProvider(), factory.getAuthController(),
                factory.getColdStartController(), factory.getClipsController(), factory.getTracksController(),
                factory.getPlaylistsController(), factory.getExportController());
    }

    /**
     * Throws a RuntimeException if initialize has not run yet.
     */
    public static Engine getInstance() {
        if (engine == null) {
            throw new RuntimeException("You must call Engine.initialize before Engine.getInstance");
        }
        return engine;
    }

    /**
     * Public, so an Engine can be built directly, for example with test doubles, without touching
     * the static instance.
     */
    public Engine(CommsContext commsContext, AnalyticsManager analyticsManager, ConfigManager configManager,
                  StationsProvider stationsProvider, GenresProvider genresProvider, AuthController authController,
                  ColdStartController coldStartController, ClipsController clipsController,
                  TracksController tracksController, PlaylistsController playlistsController,
                  ExportController exportController) {
        this.commsContext = commsContext;
        this.analyticsManager = analyticsManager;
        this.configManager = configManager;
        this.stationsProvider = stationsProvider;
        this.genresProvider = genresProvider;
        this.authController = authController;
        this.coldStartController = coldStartController;
        this.clipsController = clipsController;
        this.tracksController = tracksController;
        this.playlistsController = playlistsController;
        this.exportController = exportController;
    }

    public CommsContext getCommsContext() {
        return commsContext;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public AuthController getAuthController() {
        return authController;
    }

    public ColdStartController getColdStartController() {
        return coldStartController;
    }

    public ClipsController getClipsController() {
        return clipsController;
    }

    public StationsProvider getStationsProvider() {
        return stationsProvider;
    }

    public GenresProvider getGenresProvider() {
        return genresProvider;
    }

    public TracksController getTracksController() {
        return tracksController;
    }

    public PlaylistsController getPlaylistsController() {
        return playlistsController;
    }

    public ExportController getExportController() {
        return exportController;
    }
}
