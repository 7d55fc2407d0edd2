/*
 * Supplies every component the Engine needs, one getter per component; Engine.initialize calls all
 * of them once. EngineFactoryImp builds most of them lazily and caches them, so repeated calls
 * return the same object.
 */
package uk.co.quarator.music.engine;

import uk.co.quarator.music.engine.analytics.AnalyticsManager;
import uk.co.quarator.music.engine.auth.AuthController;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.export.ExportController;
import uk.co.quarator.music.engine.playlists.PlaylistsController;
import uk.co.quarator.music.engine.providers.GenresProvider;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.engine.tracks.TracksController;

public interface EngineFactory {
    AnalyticsManager getAnalyticsManager();

    AuthController getAuthController();

    ClipsController getClipsController();

    ColdStartController getColdStartController();

    /**
     * In EngineFactoryImp this returns the config manager passed to its constructor rather than
     * building one.
     */
    ConfigManager getConfigManager();

    ExportController getExportController();

    GenresProvider getGenresProvider();

    PlaylistsController getPlaylistsController();

    StationsProvider getStationsProvider();

    TracksController getTracksController();
}
