/*
 * Base fragment that inflates a layout holding a RecyclerView, an optional error display and an
 * optional swipe-refresh container, and wires them to hooks that subclasses supply. onCreateView
 * hands the inflated view to viewCreated, which sets padding, registers with the hosting activity
 * when the arguments carry INDEX, and then asks the subclass for a layout manager and an adapter.
 * On restore, the layout manager is attached only in onViewStateRestored, so the scroll state
 * written by onSaveInstanceState can be applied to it. updateState turns loading, error and data
 * flags into error-display and adapter state, and may start a refresh.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.BackgroundImageSetter;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.ChildViewPagerFragmentRegister;
import uk.co.quarator.music.ui.RightActionProviderHolder;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;

public abstract class RecyclerViewFragment<ADAPTER extends BaseRecyclerViewAdapter, LAYOUT_MANAGER extends RecyclerView.LayoutManager> extends BaseFragment
        implements ChildViewPagerFragmentRegister.ChildViewPagerFragment {
    public static final String INITIAL_POSITION = "INITIAL_POSITION";
    public static final String INDEX = "INDEX";
    private static final String RECYCLER_VIEW_STATE = "RECYCLER_VIEW_STATE";

    private RecyclerView recyclerView;
    private ADAPTER adapter;
    private LAYOUT_MANAGER layoutManager;
    private ErrorDisplay errorDisplay;
    private boolean pageVisible;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Disables the gesture before calling refresh; the default refresh calls setRefreshed, which
     * enables it again, so an override that never reaches setRefreshed leaves swiping off.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setEnabled(false);
            refresh();
        }
    };

    protected abstract ADAPTER createRecyclerViewAdapter(Bundle savedInstanceState);

    protected abstract LAYOUT_MANAGER createRecyclerViewLayoutManager();

    protected abstract int getDefaultBackgroundResourceId();

    protected abstract void onCreateRecyclerView(RecyclerView recyclerView);

    protected abstract void onErrorRetryClick();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        viewCreated(view, savedInstanceState);
        return view;
    }

    public void viewCreated(View view, Bundle savedInstanceState) {
        // The default background is registered first, with no animation, before any view is looked
        // up.
        updateBackgroundResourceId(getDefaultBackgroundResourceId(), false);

        errorDisplay = (ErrorDisplay) view.findViewById(R.id.error_display);
        if (errorDisplay != null) {
            errorDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorRetryClick();
                }
            });
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Adds the toolbar height to whatever top padding the layout already gives, so running
        // this twice on the same view would add it twice.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.toolbarHeight), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            // The spinner's end offset is the new top padding plus 20dp in pixels; for example,
            // top padding 56px at density 2 gives 56 + 40 = 96. The start offset of 50 is raw
            // pixels.
            int swipeDistance = (int) (recyclerView.getPaddingTop() + (20 * getResources().getDisplayMetrics().density));
            swipeRefreshLayout.setProgressViewOffset(false, 50, swipeDistance);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }

        // Registration happens only when the activity implements RightActionProviderHolder and the
        // arguments contain INDEX; otherwise the fragment is never registered.
        if (getActivity() instanceof RightActionProviderHolder && getArguments() != null && getArguments().containsKey(INDEX)) {
            ((RightActionProviderHolder) getActivity()).getChildViewPagerFragmentRegister().registerChildViewPagerFragment(this, getArguments().getInt(INDEX));
        }


        // The layout manager is created before the adapter, and the adapter gets the saved state
        // so it can rebuild its own data.
        layoutManager = createRecyclerViewLayoutManager();
        adapter = createRecyclerViewAdapter(savedInstanceState);
        adapter.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

        // When restoring, the layout manager is attached in onViewStateRestored
        if (savedInstanceState == null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);

        onCreateRecyclerView(recyclerView);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The layout manager is attached here, then the saved scroll state is applied; an
        // IndexOutOfBoundsException during restore is only logged, leaving the default position.
        if (savedInstanceState != null) {
            recyclerView.setLayoutManager(layoutManager);
            try {
                Parcelable savedRecyclerViewState = savedInstanceState.getParcelable(RECYCLER_VIEW_STATE);
                if (savedRecyclerViewState != null) {
                    layoutManager.onRestoreInstanceState(savedRecyclerViewState);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public ADAPTER getAdapter() {
        return adapter;
    }

    public LAYOUT_MANAGER getLayoutManager() { return layoutManager; }

    /**
     * These error methods assume the layout contained error_display, because viewCreated leaves
     * errorDisplay null otherwise.
     */
    public void setErrorState(ErrorDisplay.State state) {
        errorDisplay.setState(state);
    }

    protected void setErrorState(ErrorDisplay.State state, boolean animate) {
        errorDisplay.setState(state, animate);
    }

    public void setError(boolean hasError, boolean animate) {
        errorDisplay.setErrorState(hasError, animate);
    }

    /**
     * Does nothing unless the activity is a BackgroundImageSetter and the arguments contain INDEX,
     * which is used as the page key.
     */
    public void updateBackgroundResourceId(int updateBackgroundResourceId, boolean animate) {
        if (getActivity() instanceof BackgroundImageSetter && getArguments() != null && getArguments().containsKey(INDEX)) {
            ((BackgroundImageSetter) getActivity()).registerPageBackground(getArguments().getInt(INDEX), updateBackgroundResourceId, animate);
        }
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        toolbar.setRightButtonTitle(null);
    }

    //region swipe to refresh
    public void enableSwipeToRefresh(boolean enabled) {
        // Every method in this region expects the layout to contain swipeRefreshLayout, which
        // viewCreated leaves null otherwise.
        this.swipeRefreshLayout.setEnabled(enabled);
    }

    public void refresh() {
        // By default the refresh ends at once; subclasses override this to load data and call
        // setRefreshed when done.
        setRefreshed();
    }

    public void setRefreshed() {
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setEnabled(true);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void setRefreshing() {
        // Mirrors setRefreshed: it shows the spinner and blocks a second swipe while it runs.
        this.swipeRefreshLayout.setRefreshing(true);
        this.swipeRefreshLayout.setEnabled(false);
    }
    //endregion

    @Override
    public void setVisiblePage(boolean visible) {
        // Hooks fire only on a change, so repeated calls with the same value are ignored;
        // pageVisible starts false, so an initial setVisiblePage(false) does nothing.
        if (visible != pageVisible) {
            pageVisible = visible;
            if (pageVisible) {
                onPageVisible();
            } else {
                onPageNotVisible();
            }
        }
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    protected void onPageVisible() {
    }

    protected void onPageNotVisible() {
    }

    public void retry() {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // layoutManager is null if the view was never created, in which case no scroll state is
        // saved.
        if (layoutManager != null) {
            outState.putParcelable(RECYCLER_VIEW_STATE, layoutManager.onSaveInstanceState());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void offsetContentBottom(int offset) {
        // The offset is added to the current bottom padding, so calling this twice with 100 adds
        // 200.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + offset);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void updateState(boolean hasDataToShow, boolean shouldPage, boolean loading, boolean hasError, boolean showError, boolean hasAllData, boolean animate) {

        // The error display wins only when there is no data. With hasError true, showError false
        // and no data, setError(false) is called, so no error is shown; if data exists, the
        // display is cleared and the adapter shows the error instead.
        if ((hasError || showError) && !hasDataToShow) {
            setError(showError, animate);
        } else if (loading && !hasDataToShow) {
            setErrorState(ErrorDisplay.State.LOADING, animate);
        } else {
            setErrorState(ErrorDisplay.State.NONE, animate);
        }

        adapter.setShouldPage(shouldPage);
        adapter.setHasError(hasError);
        adapter.setDataHidden(!hasDataToShow);
        adapter.notifyDataSetChanged();

        // An empty list that is not loading, not complete and not in error starts a refresh, which
        // is how an initial empty state begins its first load.
        if (!loading && !hasDataToShow && !hasAllData && !hasError) {
            refresh();
        }
    }
}
