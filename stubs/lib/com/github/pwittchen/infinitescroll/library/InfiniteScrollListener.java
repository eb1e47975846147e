// Stand-in for the InfiniteScroll library (com.github.pwittchen.infinitescroll): a RecyclerView
// scroll listener that reports reaching the end of the list, written from the app's calls.
package com.github.pwittchen.infinitescroll.library;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onScrolledToEnd(int)} when the last item of the list is on screen, provided the
 * list holds at least {@code maxItemsPerRequest} items (a short first page means there is nothing
 * more to load). It fires once per item count: it fires again only after the list has changed
 * size (grown, or cleared and reloaded), so repeated scroll events at the end do not ask for the
 * same page twice.
 * GridLayoutManager works too, as it extends LinearLayoutManager.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;
    private int lastItemCount = -1;
    private boolean firedForThisCount;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    /** Called when the list is scrolled to its last item, with the first visible position. */
    public abstract void onScrolledToEnd(int firstVisibleItemPosition);

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = this.layoutManager;
        if (layoutManager == null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // No manager was given: use the list's own.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount != lastItemCount) {
            lastItemCount = itemCount;
            firedForThisCount = false;
        }
        if (firedForThisCount || itemCount == 0 || itemCount < maxItemsPerRequest) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - 1) {
            firedForThisCount = true;
            onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
        }
    }

    /**
     * Shows the adapter's current data in the list and keeps it at {@code position}, for use after
     * a new page has been added.
     */
    protected void refreshView(RecyclerView view, RecyclerView.Adapter adapter, int position) {
        if (view == null || adapter == null) {
            return;
        }
        if (view.getAdapter() != adapter) {
            view.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (position >= 0 && position < adapter.getItemCount()) {
            view.scrollToPosition(position);
        }
    }
}
