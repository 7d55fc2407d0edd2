/*
 * Lets an AppBarLayout collapse or react to flings only while the attached RecyclerView has more
 * content than fits on screen. On each intercepted touch it records the parent and app bar, then
 * recomputes the enabled flag from the list's completely visible positions. Nested scroll and
 * fling calls are passed to the base behavior only while that flag is set. When the list goes back
 * to fitting on screen, the bar is expanded once. A scroll listener on the list snaps the bar
 * fully open or shut whenever scrolling stops.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomAppBarBehavior extends AppBarLayout.Behavior {

    private boolean enabled;
    /**
     * Set whenever the flag turns on and cleared after the one expansion, so the bar is not
     * expanded again on every later touch.
     */
    private boolean hasBeenEnabled = false;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView's idle state. Before the first intercepted touch
            // appBarLayout is null and nothing happens.
            if (appBarLayout != null && newState ==0) {
                View v = appBarLayout.getChildCount() > 0 ? appBarLayout.getChildAt(0) : appBarLayout;
                int offset = appBarLayout.getTop();
                int h = v.getHeight();

                // Snaps to the nearer end: with a 200 px child, a top of -120 is past -100 and
                // collapses, while -80 expands.
                appBarLayout.setExpanded(offset < -(h/2) ? false : true, true);
            }

        }
    };

    public CustomAppBarBehavior() {
        super();
    }

    public CustomAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        boolean result = false;
        // Both fields are stored before updatedEnabled runs, because that method reads
        // coordinatorLayout to measure the last item.
        coordinatorLayout = parent;
        appBarLayout = child;
        updatedEnabled();
        if (enabled) {
            result = super.onInterceptTouchEvent(parent, child, ev);
        } else if (hasBeenEnabled) {
            hasBeenEnabled = false;
            child.setExpanded(true, true);
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout parent, AppBarLayout child,
            View directTargetChild, View target, int nestedScrollAxes) {

        return enabled && super.onStartNestedScroll(parent, child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child, View target, float velocityX, float velocityY,
                                 boolean consumed) {
        return enabled && super.onNestedFling(coordinatorLayout, child, target,
                velocityX, velocityY, consumed);
    }

    private void updatedEnabled() {

        // Starts out false, so a missing list, adapter or layout manager, or an empty adapter, all
        // leave the behavior off.
        enabled = false;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                final int count = adapter.getItemCount();
                if (count > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Other layout manager types keep both at 0, which enables the behavior
                        // whenever there is more than one item.
                        int firstCompletelyVisibleItem = 0;
                        int lastCompletelyVisibleItem = 0;

                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            // These calls return -1 when no item is fully visible, and that counts
                            // as not reaching the end, so the behavior is on.
                            firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            lastCompletelyVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            // For staggered grids, the first span's first position and the highest
                            // last position across all spans stand for the whole grid.
                            firstCompletelyVisibleItem = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()])[0];
                            int[] positions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                            lastCompletelyVisibleItem = positions[0];
                            for (int position : positions) {
                                lastCompletelyVisibleItem = Math.max(lastCompletelyVisibleItem, position);
                            }
                        }

                        // With 10 items, showing 0 to 9 gives false, showing 0 to 7 gives true,
                        // and showing 2 to 9 gives true.
                        enabled = (lastCompletelyVisibleItem < (count - 1)) || (firstCompletelyVisibleItem > 1);

                        if (lastCompletelyVisibleItem == (count - 1)) {
                            // Take in to account padding in the last item that be blocked by the behaviour
                            View view = layoutManager.findViewByPosition(lastCompletelyVisibleItem);
                            // The last item is fully visible yet still ends below the
                            // coordinator's bottom edge, so scrolling stays on to let the bar move
                            // out of its way.
                            if (view.getBottom() > coordinatorLayout.getHeight()) {
                                enabled = true;
                            }
                        }

                    }
                }
            }
        }

        if (enabled) {
            hasBeenEnabled = true;
        }

    }

    public void setRecyclerView(RecyclerView rv) {
        if (recyclerView != null) {
            // The listener moves from the old list to the new one, so only one list can snap the
            // bar.
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        recyclerView = rv;
        recyclerView.addOnScrollListener(onScrollListener);
    }
}
