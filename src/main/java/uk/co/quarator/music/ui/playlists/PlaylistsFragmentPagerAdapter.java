/*
 * Supplies the playlist tabs to a view pager by mapping each position to a Page constant:
 * followed, recommended and A-Z. Each fragment receives its position as "INDEX", and the
 * recommended one also receives the starting position given to the constructor. COUNT only marks
 * the number of real pages.
 */
package uk.co.quarator.music.ui.playlists;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import uk.co.quarator.music.ui.components.viewbase.RecyclerViewFragment;

public class PlaylistsFragmentPagerAdapter extends FragmentPagerAdapter {

    public enum Page {
        FOLLOWING,
        RECOMMENDED,
        AZ,
        COUNT
    }

    private Context context;
    private int initialRecommendedPosition;


    public PlaylistsFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        // Without an explicit value, the recommended tab starts at position 0.
        this(fragmentManager, context, 0);
    }


    public PlaylistsFragmentPagerAdapter(FragmentManager fragmentManager, Context context, int initialRecommendedPosition) {
        super(fragmentManager);
        this.context = context;
        this.initialRecommendedPosition = initialRecommendedPosition;
    }


    @Override
    public Fragment getItem(int position) {
        RecyclerViewFragment fragment;

        // A position equal to COUNT's ordinal returns null. A negative or larger position throws
        // from the array index.
        switch (Page.values()[position]) {
            case FOLLOWING:
                fragment = new PlaylistsFragmentMy();
                break;

            case RECOMMENDED:
                fragment = new PlaylistsFragmentRecommended();
                break;

            case AZ:
                fragment = new PlaylistsFragmentAZ();
                break;

            default:
                return null;
        }

        Bundle args = new Bundle();
        args.putInt("INDEX", position);

        // Only the recommended fragment receives "INITIAL_POSITION"; the other tabs get "INDEX"
        // alone.
        if (Page.values()[position] == Page.RECOMMENDED) {
            args.putInt("INITIAL_POSITION", initialRecommendedPosition);
        }

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public int getCount() {
        // COUNT's ordinal, 3, equals the number of constants before it, so a constant added before
        // COUNT becomes an extra tab.
        return Page.COUNT.ordinal();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // stringId stays 0 only for COUNT, which the pager never asks about because getCount
        // excludes it.
        int stringId = 0;
        switch (Page.values()[position]) {
            case FOLLOWING:
                stringId = PlaylistsFragmentMy.getTitleId();
                break;

            case RECOMMENDED:
                stringId = PlaylistsFragmentRecommended.getTitleId();
                break;

            case AZ:
                stringId = PlaylistsFragmentAZ.getTitleId();
                break;
        }

        return context.getResources().getString(stringId);
    }
}
