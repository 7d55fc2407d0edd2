/*
 * Callbacks that ClipsControllerImp calls on each registered observer: a received and an error
 * method for each list, plus filter-change notices for the saved-clip and all-clip lists. Favorite
 * callbacks come from FavoriteControllerListener.
 */
package uk.co.quarator.music.engine.clips;

import uk.co.quarator.music.engine.FavoriteControllerListener;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public interface ClipsControllerListener extends FavoriteControllerListener {

    /**
     * Received methods pass the controller's own list, which holds every page loaded so far, not
     * only the new page.
     */
    void clipsControllerUserClipsReceived(PagingList<PulpClip> pagingList);
    void clipsControllerUserClipsError(PulpException exception);
    void clipsControllerUserClipsFilterUpdated(PulpClipMediaType mediaType);

    /**
     * Recommended clips page by offsets, so they arrive as a PageableList rather than a
     * PagingList.
     */
    void clipsControllerRecommendedClipsReceived(PageableList<MusicRecommendedClip> pagingList);
    void clipsControllerRecommendedClipsError(MusicException exception);

    void clipsControllerAllClipsReceived(PagingList<MusicClip> pagingList);
    void clipsControllerAllClipsError(MusicException exception);
    void clipsControllerAllClipsFilterUpdated(MusicGenre genre);

    void clipsControllerLatestClipsReceived(PagingList<MusicClip> pagingList);
    void clipsControllerLatestClipsError(MusicException exception);
}
