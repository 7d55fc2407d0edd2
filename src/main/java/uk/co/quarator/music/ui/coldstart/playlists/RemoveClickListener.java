/*
 * Handles a tap on a playlist cell's remove control. It puts the control back to its add state,
 * then asks the holder's listener to remove the holder's current playlist.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.view.View;

import uk.co.quarator.music.ui.components.AddShareExpanded;

/*package*/ class RemoveClickListener implements View.OnClickListener {

    private final ColdStartRecyclerViewHolderPlaylistCell holder;

    /*package*/ RemoveClickListener(ColdStartRecyclerViewHolderPlaylistCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.addShareExpanded.setState(AddShareExpanded.State.ADD);
        holder.addRemovePlaylistListener.removePlaylist(holder.playlist);
    }
}
