/*
 * Supplies empty bodies for the ClipsControllerListener callbacks, so a caller can subclass it and
 * override only the clip, filter and favorite events it needs instead of implementing the whole
 * interface.
 */
package uk.co.quarator.music.engine.clips;

import uk.co.quarator.music.engine.FavoriteStatus;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

/**
 * Each method here ignores its arguments and returns at once, so an overridden callback runs while
 * the rest stay silent.
 */
public class DefaultClipsControllerListener implements ClipsControllerListener {
    /**
     * Filter updates pass the new value as a PulpClipMediaType for user clips and as a MusicGenre
     * for the all-clips filter.
     */
    @Override
    public void clipsControllerUserClipsFilterUpdated(PulpClipMediaType newFilterValue) {}

    @Override
    public void clipsControllerUserClipsReceived(PagingList<PulpClip> clips) {}

    @Override
    public void clipsControllerUserClipsError(PulpException exception) {}

    /**
     * Recommended clips arrive as a PageableList, while user, all and latest clips arrive as a
     * PagingList.
     */
    @Override
    public void clipsControllerRecommendedClipsReceived(PageableList<MusicRecommendedClip> clips) {}

    @Override
    public void clipsControllerRecommendedClipsError(MusicException exception) {}

    @Override
    public void clipsControllerAllClipsFilterUpdated(MusicGenre newFilterValue) {}

    @Override
    public void clipsControllerAllClipsReceived(PagingList<MusicClip> clips) {}

    @Override
    public void clipsControllerAllClipsError(MusicException exception) {}

    @Override
    public void clipsControllerLatestClipsReceived(PagingList<MusicClip> clips) {}

    @Override
    public void clipsControllerLatestClipsError(MusicException exception) {}

    /**
     * Favorite callbacks identify the clip by its string id, and the error variants also pass the
     * PulpException.
     */
    @Override
    public void startedAddingToFavorites(String clipId) {}

    @Override
    public void userFavoriteAdded(String clipId) {}

    @Override
    public void errorAddingFavorite(String clipId, PulpException exception) {}

    @Override
    public void startedRemovingFromFavorites(String clipId) {}

    @Override
    public void userFavoriteRemoved(String clipId) {}

    @Override
    public void errorRemovingUserFavorite(String clipId, PulpException exception) {}

    @Override
    public void updatedFavoriteStatus(String clipId, FavoriteStatus status) {}

    @Override
    public void errorCheckingFavoriteStatus(String clipId, PulpException exception) {}
}
