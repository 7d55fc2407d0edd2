package uk.co.quarator.music.ui.coldstart.playlists;

import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

/**
 * Callbacks a playlist cell uses when the user adds or removes that playlist.
 */
public interface ColdStartPlaylistsAdapter$AddRemovePlaylistListener
{

    public abstract void addPlaylist(MusicRecommendedPlaylist playlist);

    public abstract void removePlaylist(MusicRecommendedPlaylist playlist);
}
