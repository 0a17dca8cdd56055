/*
 * Requests the next page when a RecyclerView scrolls near its end. onScrolled reads the item count
 * and the last visible position from the layout manager. It treats a rise in the count as the end
 * of the previous load. Once the last visible item is within visibleThreshold of the end, it calls
 * onLoadMore with the next page number. reset restarts paging from the start.
 */
package com.ralrorel.mobile.ui2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Number of items below the last visible one that triggers loading: 5 for linear lists, and
     * five times the span count for grids.
     */
    private int visibleThreshold = 5;
    /**
     * Last page requested; it is incremented before each onLoadMore, so the first request is page
     * 1.
     */
    private int currentPage = 0;
    /**
     * Item count seen when the last load finished; a larger count marks the pending load as
     * complete.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so nothing loads until the first items appear.
     */
    private boolean loading = true;
    private int startingPage = 0;

    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView view);

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For grids the threshold scales with the columns; for example span count 3 gives 15.
            this.visibleThreshold = 5 * ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            this.visibleThreshold = 5 * ((GridLayoutManager) layoutManager).getSpanCount();
        } else {
            boolean isLinear = layoutManager instanceof LinearLayoutManager;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition;
        int totalItemCount = this.layoutManager.getItemCount();
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest one stands for the
            // list's end.
            lastVisibleItemPosition = findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        } else if (layoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested before the
            // linear case; both use findLastVisibleItemPosition.
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // Other layout managers report position 0, which triggers loading only while the total
            // is below the threshold.
            lastVisibleItemPosition = layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
        }
        // A larger count means the pending load delivered items, and only then is completion
        // recorded; a load that adds nothing keeps loading true and blocks further requests until
        // reset.
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Example: threshold 5, 40 items, last visible 36: 36 + 5 = 41 > 40, so page currentPage +
        // 1 is requested and loading stays set until the count grows.
        if (!this.loading && lastVisibleItemPosition + this.visibleThreshold > totalItemCount) {
            onLoadMore(++this.currentPage, totalItemCount, view);
            this.loading = true;
        }
    }

    /**
     * The first entry seeds max, so an empty array gives 0 and all -1 entries give -1; for example
     * {7, 9, 8} gives 9.
     */
    public int findMax(int[] lastVisibleItemPositions) {
        int max = 0;
        int length = lastVisibleItemPositions.length;
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                max = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    public void reset() {
        // startingPage is 0 and is not changed anywhere, so after reset the next request is page 1
        // again.
        this.currentPage = this.startingPage;
        // Clearing previousTotal lets the next non-empty count end the pending state even if it is
        // smaller than before.
        this.previousTotal = 0;
        this.loading = true;
    }
}
