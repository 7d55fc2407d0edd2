/*
 * Builds the find-a-track cell: it inflates the layout, loads a fixed drawable into its image with
 * Glide, and keeps the action button so an adapter can attach a click listener later.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.quarator.music.ui.components.ActionButton;

public class HomeRecyclerViewHolderFindATrack extends RecyclerView.ViewHolder {

    private ActionButton actionButton;

    public HomeRecyclerViewHolderFindATrack(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(2130903084, parent, false));
        // Glide loads the drawable resource id into the image view asynchronously.
        Glide.with(parent.getContext())
                .load(Integer.valueOf(2130837621))
                .into(((ImageView)itemView.findViewById(2131558562)));
        actionButton = (ActionButton)itemView.findViewById(2131558564);
    }

    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }
}
