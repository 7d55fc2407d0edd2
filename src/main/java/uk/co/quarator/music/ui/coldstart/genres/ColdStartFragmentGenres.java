/*
 * Genre-selection page of cold start, built on FragmentGenresBase. It supplies the layout, a
 * background image, the top spacer layout and offset alpha. Its header text depends on whether the
 * controller reports enough genres followed. Follow and unfollow actions go to the
 * ColdStartController.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;

public class ColdStartFragmentGenres extends FragmentGenresBase {

    /**
     * Used only until viewCreated reads the dimension resource.
     */
    private float offsetAlpha = 300f; // Safe default.

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_genre_selection, container, false);
        viewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // Read before super.viewCreated runs, so anything the base class reads there through
        // getOffsetAlpha gets the resource value, not the default.
        offsetAlpha = getResources().getDimension(R.dimen.coldstart_artist_alpha);

        ImageView backgroundImage = (ImageView) view.findViewById(R.id.backgroundImage);
        Glide.with(this).load(R.drawable.poster_2).into(backgroundImage);
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    public void offsetContentBottom(int size) {}

    @Override
    protected void updateTitle() {

        ColdStartController coldStartController = Engine.getInstance().getColdStartController();

        // Marks page 0 complete or incomplete along with the header text, re-evaluated on each
        // updateTitle call.
        if (coldStartController.enoughGenresFollowed()) {
            setPageCompleted(0, true);
            setHeaderText(R.string.coldstart_screen1_header_genre_finished);
            setSubheaderText(R.string.coldstart_screen1_content_follow_more);

        } else {
            setPageCompleted(0,false);
            setHeaderText(R.string.coldstart_screen1_header_genre_not_finished);
            setSubheaderText(R.string.coldstart_screen1_content_follow_at_least);
        }
    }

    @Override
    protected int getTopSpacerLayoutId() {
        return R.layout.recyclerview_item_cellblank;
    }

    @Override
    protected float getOffsetAlpha() {
        return offsetAlpha;
    }

    /**
     * Follow and unfollow go straight to the controller, whose pending-request state the adapter
     * reads when binding cells.
     */
    @Override
    protected void doFollowGenre(String genreId) {
        Engine.getInstance().getColdStartController().followGenre(genreId);
    }

    @Override
    protected void doUnfollowGenre(String genreId) {
        Engine.getInstance().getColdStartController().unfollowGenre(genreId);
    }

}
