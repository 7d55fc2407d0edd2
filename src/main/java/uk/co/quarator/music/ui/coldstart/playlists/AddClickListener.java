/*
 * Handles a tap on a playlist cell's add control. It switches the control to its remove state,
 * then reports the cell's current playlist to the add/remove listener.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.view.View;

import uk.co.quarator.music.ui.components.AddShareExpanded;

    /*package*/ class AddClickListener implements View.OnClickListener {

        private final ColdStartRecyclerViewHolderPlaylistCell holder;

        /*package*/ AddClickListener(ColdStartRecyclerViewHolderPlaylistCell holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            holder.addShareExpanded.setState(AddShareExpanded.State.REMOVE);
            holder.addRemovePlaylistListener.addPlaylist(holder.playlist);
        }
    }
