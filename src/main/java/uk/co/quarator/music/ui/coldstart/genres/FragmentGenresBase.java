/*
 * Runs a cold-start page where the user picks genres to follow, with subclasses supplying the
 * spacer layout, fade distance, title and the actual follow and unfollow calls. Between onStart
 * and onStop it observes the engine's cold-start controller and genres provider. Their callbacks,
 * onStart itself and a retry all funnel into updateGenres, which chooses between the list, an
 * error and loading from both sources. A click goes through genreClicked, which checks in-flight
 * requests and the minimum rule before delegating. The scroll listener drives the blur fade.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.providers.GenresProvider;
import uk.co.quarator.music.engine.providers.GenresProviderListener;
import uk.co.quarator.music.ui.coldstart.ColdStartFragmentPageBase;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.components.RenderScriptBlurView;
import uk.co.quarator.musicservice.model.MusicGenre;

public abstract class FragmentGenresBase extends ColdStartFragmentPageBase<ColdStartGenresAdapter, LinearLayoutManager> implements ColdStartGenresAdapter.GenreClickListener
{
    /**
     * Set in viewCreated; package-visible because the scroll listener reads and changes it.
     */
    RenderScriptBlurView blurView;

    /**
     * Kept from onCreateRecyclerView so genreClicked can post accessibility announcements on it.
     */
    private RecyclerView recyclerView;

    private ColdStartControllerListener coldStartControllerListener = new FragmentGenresBase$1(this);

    private GenresProviderListener genresProviderListener = new FragmentGenresBase$2(this);

    private RecyclerView.OnScrollListener onScrollListener = new FragmentGenresBase$3(this);

    /**
     * Builds the concrete ColdStartFragmentGenres, not this abstract class, with the page index
     * stored under "INDEX" in its arguments.
     */
    public static ColdStartFragmentGenres newInstance(int index){
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        ColdStartFragmentGenres page = new ColdStartFragmentGenres();
        page.setArguments(bundle);
        return page;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super.viewCreated so the field is already set for whatever the base
        // setup goes on to trigger.
        blurView = (RenderScriptBlurView) view.findViewById(R.id.cold_start_blur_view);
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 0;
    }

    abstract protected int getTopSpacerLayoutId();

    abstract protected float getOffsetAlpha();

    abstract protected void updateTitle();

    abstract protected void doFollowGenre(String genreId);

    abstract protected void doUnfollowGenre(String genreId);

    @Override
    protected ColdStartGenresAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        // The adapter gets this fragment as its click listener, the subclass's spacer layout and
        // the shared cold-start controller.
        return new ColdStartGenresAdapter(this, getTopSpacerLayoutId(), Engine.getInstance().getColdStartController());
    }

    @Override
    protected LinearLayoutManager createRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers are added here and removed in onStop, so callbacks only reach a started page;
        // the immediate updateGenres catches up on changes made while stopped.
        Engine.getInstance().getColdStartController().addObserver(coldStartControllerListener);
        Engine.getInstance().getGenresProvider().addObserver(genresProviderListener);
        updateGenres();
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getColdStartController().removeObserver(coldStartControllerListener);
        Engine.getInstance().getGenresProvider().removeObserver(genresProviderListener);
    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Each source counts as succeeded only when its request is not in flight, its list is non-null
     * and it has not failed. Genres are shown if the available list succeeded and the followed
     * list either succeeded or failed before cold start is done. For example, available genres
     * loaded, followed genres failed and coldStartDone false gives the list with no error; the
     * same with coldStartDone true falls to the error branch. With no failure on either side the
     * page shows loading. The title is refreshed in every case.
     */
    final void updateGenres(){
        ColdStartController coldStartController = Engine.getInstance().getColdStartController();
        GenresProvider genresProvider = Engine.getInstance().getGenresProvider();

        boolean availableGenresSucceeded = !genresProvider.isRequestingAvailableGenres() && genresProvider.availableGenres() != null && !genresProvider.hasFailedRequestingAvailableGenres();
        boolean followedGenresSucceeded = !coldStartController.isRequestingFollowedGenres() && coldStartController.followedGenres() != null && !coldStartController.hasFailedRequestingFollowedGenres();

        // If have received list of genres and have successfully checked which are already followed
        // or if we have failed requesting followed genres while cold start is not yet done
        if(availableGenresSucceeded && (followedGenresSucceeded || (coldStartController.hasFailedRequestingFollowedGenres() && !coldStartController.coldStartDone()))){
            displayGenres(genresProvider.availableGenres());
            setErrorState(ErrorDisplay.State.NONE);
        }else{
            if(genresProvider.hasFailedRequestingAvailableGenres() || coldStartController.hasFailedRequestingFollowedGenres()) {
                // A network failure on either source marks the whole error as a network one.
                boolean genresNetworkFailure = genresProvider.hadNetworkFailureRequestingAvailableGenres() || coldStartController.hadNetworkFailureRequestingFollowedGenres();
                setError(genresNetworkFailure, true);
            }else{
                setErrorState(ErrorDisplay.State.LOADING);
            }
        }
        updateTitle();
    }

    public void updateGenreSelection(){
        updateTitle();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Clicks are ignored while a follow or unfollow for the same genre is in flight. A followed
     * genre is unfollowed only while minimumGenresFollowed is false, otherwise a dialog explains
     * the minimum. Each accepted change is announced for accessibility, handed to the subclass and
     * clears recommendations. updateGenreSelection runs after any click that passed the in-flight
     * check, including the dialog case.
     */
    public void genreClicked(final MusicGenre genre) {
        ColdStartController coldStartController = Engine.getInstance().getColdStartController();
        if(!coldStartController.isRequestingUnfollowGenre(genre.getPipsId()) && !coldStartController.isRequestingFollowGenre(genre.getPipsId())) {
            if (coldStartController.followedGenres().contains(genre.getPipsId())) {
                if (!Engine.getInstance().getColdStartController().minimumGenresFollowed()) {
                    recyclerView.announceForAccessibility(getResources().getString(R.string.accessibility_genres_remove) + genre.getEnglishTitle());
                    doUnfollowGenre(genre.getPipsId());
                    clearRecommendations();
                } else {
                    displayErrorDialog(R.string.dialog_genre_before_minimum_error_message);
                }
            } else {
                recyclerView.announceForAccessibility(getResources().getString(R.string.accessibility_genres_added) + genre.getEnglishTitle());
                doFollowGenre(genre.getPipsId());
                clearRecommendations();
            }
            updateGenreSelection();
        }
    }

    /**
     * Replaces the adapter's genres and redraws every row.
     */
    private void displayGenres(List<MusicGenre> genres) {
        ((ColdStartGenresAdapter) getAdapter()).setGenres(genres);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageReady(){
        updateTitle();

        Engine.getInstance().getAnalyticsManager().viewEvent("music.cold_start.genres.page", null);
    }

    @Override
    protected void onErrorRetryClick() {
        if(Engine.getInstance().getGenresProvider().hasFailedRequestingAvailableGenres()){
            Engine.getInstance().getGenresProvider().requestAvailableGenres();
        }
        if(Engine.getInstance().getColdStartController().hasFailedRequestingFollowedGenres()){
            Engine.getInstance().getColdStartController().requestFollowedGenres();
        }
        updateGenres();
    }
}
