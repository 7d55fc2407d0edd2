/*
 * Updates the playlists page when the cold-start controller delivers or fails a page of
 * recommended playlists.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

class ColdStartFragmentPlaylists$1 extends DefaultColdStartControllerListener
{

    final ColdStartFragmentPlaylists this$0;
    public void recommendedPlaylistsReceived(PageableList<MusicRecommendedPlaylist> receivedPlaylists, int playlistsAdded)
    {
        // If the list already held items before this page, only the new tail is inserted; e.g.
        // size 30 with 10 added inserts 10 rows at position 20. When the whole list is new, the
        // page rebuilds through updatePlaylists.
        if(receivedPlaylists.size() > playlistsAdded){
            ((ColdStartPlaylistsAdapter)this$0.getAdapter()).setPlaylists(receivedPlaylists.getData());
            this$0.getAdapter().notifyItemRangeInserted(receivedPlaylists.size() - playlistsAdded, playlistsAdded);
        }else{
            this$0.updatePlaylists();
        }
    }

    public void recommendedPlaylistsError(MusicException exception)
    {
        // The failure flag makes the adapter drop its trailing spinner cell from the count.
        this$0.getAdapter().setHasFailed(true);
        this$0.getAdapter().notifyDataSetChanged();
    }

    ColdStartFragmentPlaylists$1(ColdStartFragmentPlaylists playlists)
    {
        super();
        this$0 = playlists;
    }
}
