/*
 * Runs a cold-start page showing recommended playlists in a staggered grid, where the user adds or
 * removes playlists to follow. It observes the cold-start controller between onStart and onStop.
 * updatePlaylists shows cached data or a loader, the controller listener appends new pages or
 * marks failure, and the scroll listener fades the blur view and asks for more. Add and remove
 * clicks arrive from the adapter's cells, go to the controller, and the resulting followed list is
 * pushed back to the adapter and the header texts.
 */
package uk.co.quarator.music.ui.coldstart.playlists;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.ui.coldstart.ColdStartFragmentPageBase;
import uk.co.quarator.music.ui.components.RenderScriptBlurView;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;

public class ColdStartFragmentPlaylists
        extends ColdStartFragmentPageBase<ColdStartPlaylistsAdapter, StaggeredGridLayoutManager>
        implements ColdStartPlaylistsAdapter.AddRemovePlaylistListener
{
    private static final float MAX_BLUR_ALPHA = 1.0f;

    /**
     * The distance in pixels over which the blur fades in; the default of 300 is replaced in
     * viewCreated by the grid_base dimension.
     */
    float offsetAlpha = 300;

    /**
     * Package-visible because the scroll listener sets its alpha.
     */
    RenderScriptBlurView blurView;

    public static ColdStartFragmentPlaylists newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        ColdStartFragmentPlaylists page = new ColdStartFragmentPlaylists();
        page.setArguments(bundle);
        return page;
    }

    /**
     * Inflates the shared page layout and runs viewCreated itself before handing the view back.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.cold_start_page_base, container, false);
        viewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        offsetAlpha = getResources().getDimension(R.dimen.grid_base);
        blurView = (RenderScriptBlurView) view.findViewById(2131558739);
        ImageView backgroundView = (ImageView)view.findViewById(R.id.cold_start_background);

        // Glide.with(this) ties the background image load to this fragment's lifecycle.
        Glide.with(this)
            .load(R.drawable.background_cold_start)
            .into(backgroundView);
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected ColdStartPlaylistsAdapter createRecyclerViewAdapter(Bundle savedInstanceState) {
        // The stations provider lets each cell look up its station metadata, and this fragment
        // receives the cells' add and remove events.
        return new ColdStartPlaylistsAdapter(Engine.getInstance().getStationsProvider(), this);
    }

    @Override
    protected StaggeredGridLayoutManager createRecyclerViewLayoutManager() {
        // The column count comes from an integer resource, so it can vary by device configuration.
        int gridWidth = getResources().getInteger(R.integer.cold_start_grid_width);
        return new StaggeredGridLayoutManager(gridWidth, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void onCreateRecyclerView(RecyclerView recyclerView) {
        // Only the scroll listener is attached; the recycler view itself is not kept.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected int getDefaultBackgroundResourceId() {
        return 0;
    }

    @Override
    public void retry() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before updatePlaylists means the page both shows what is already cached and
        // hears about pages that arrive later.
        Engine.getInstance().getColdStartController().addObserver(coldStartControllerListener);
        updatePlaylists();
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getColdStartController().removeObserver(coldStartControllerListener);
    }

    /**
     * The title is set first. Any cached recommendations are displayed; an empty list only shows
     * the loader and leaves the adapter untouched until the listener fires.
     */
    final void updatePlaylists(){
        updateTitle();

        ColdStartController controller = Engine.getInstance().getColdStartController();
        if(controller.recommendedPlaylists().size() > 0){
            displayPlaylists(controller.recommendedPlaylists().getData(), controller.followedPlaylists());
        }else{
            setLoading(true);
        }
    }

    private void setLoading(boolean b) {
        // Needs the view to exist, since it looks the loader up on getView() each time.
        getView().findViewById(R.id.loader).setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * The followed ids are set before the playlists so binding can mark each cell, and hasMore
     * decides whether the spinner cell is counted before the full redraw.
     */
    private void displayPlaylists(List<MusicRecommendedPlaylist> data, List<String> followedPlaylists) {
        setLoading(false);
        ((ColdStartPlaylistsAdapter)getAdapter()).setFollowedPlaylists(followedPlaylists);
        ((ColdStartPlaylistsAdapter)getAdapter()).setPlaylists(data);
        getAdapter().setHasMore(Engine.getInstance().getColdStartController().hasMoreRecommendedPlaylists());
        getAdapter().notifyDataSetChanged();
    }

    private void updateTitle(){
        // The "edit" header and subheader appear once at least one playlist is followed.
        if(Engine.getInstance().getColdStartController().followedPlaylists().size() > 0){
            setHeaderText(R.string.cold_start_stations_playlists_header_edit);
            setSubheaderText(R.string.cold_start_stations_playlists_subheader_edit);
        }else{
            setHeaderText(R.string.cold_start_stations_playlists_header);
            setSubheaderText(R.string.cold_start_stations_playlists_subheader);
        }
    }

    @Override
    protected void onErrorRetryClick() {

    }


    @Override
    public void onPageReady(){
        updateTitle();

        Engine.getInstance().getAnalyticsManager().viewEvent("music.cold_start.playlists.page", null);
    }

    @Override
    public void addPlaylist(MusicRecommendedPlaylist playlist) {
        // The controller is updated first, then the adapter gets its followed list again and the
        // header is refreshed; the adapter is not notified here.
        Engine.getInstance().getColdStartController().followPlaylist(playlist.getId());
        ((ColdStartPlaylistsAdapter)getAdapter()).setFollowedPlaylists(Engine.getInstance().getColdStartController().followedPlaylists());
        updateTitle();
    }

    @Override
    public void removePlaylist(MusicRecommendedPlaylist playlist) {
        // Mirrors addPlaylist for removal, in the same order.
        Engine.getInstance().getColdStartController().unfollowPlaylist(playlist.getId());
        ((ColdStartPlaylistsAdapter)getAdapter()).setFollowedPlaylists(Engine.getInstance().getColdStartController().followedPlaylists());
        updateTitle();
    }

    @Override
    public void offsetContentBottom(int y) {
    }

    /**
     * Although declared last, both listeners are created with the instance, before onStart or
     * onCreateRecyclerView use them.
     */
    private ColdStartControllerListener coldStartControllerListener = new ColdStartFragmentPlaylists$1(this);

    private RecyclerView.OnScrollListener onScrollListener = new ColdStartFragmentPlaylists$2(this);
}
