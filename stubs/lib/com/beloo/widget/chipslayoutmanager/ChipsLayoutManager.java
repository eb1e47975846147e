// Stand-in for the ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager): lays
// RecyclerView items out left to right in rows that wrap, written from the app's calls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a row until the next item would not fit the width or the row holds maxViewsInRow items,
 * then starts a new row below. The gravity resolver's horizontal part for a row's first item
 * aligns the row (left, centre or right); its vertical part places each item in its row. Every
 * item is laid out (chip lists are short), and with scrolling enabled the rows scroll vertically.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private final boolean scrollingEnabled;
    private final int maxViewsInRow;
    private final IChildGravityResolver gravityResolver;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager(Builder builder) {
        scrollingEnabled = builder.scrollingEnabled;
        maxViewsInRow = builder.maxViewsInRow;
        gravityResolver = builder.gravityResolver;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean scrollingEnabled = true;
        private int maxViewsInRow;
        private IChildGravityResolver gravityResolver;

        Builder() {
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
            return this;
        }

        /** 0 or less means no limit. */
        public Builder setMaxViewsInRow(int maxViewsInRow) {
            this.maxViewsInRow = maxViewsInRow;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver gravityResolver) {
            this.gravityResolver = gravityResolver;
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(this);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    private int gravityOf(int position) {
        return gravityResolver == null ? Gravity.START | Gravity.TOP : gravityResolver.getItemGravity(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            available = Integer.MAX_VALUE;
        }

        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int top = getPaddingTop();
        for (int position = 0; position < count; position++) {
            // Binds and places every item, unlike the library, which lays out only the rows in
            // view and recycles the rest.
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = itemWidth(view);
            boolean full = maxViewsInRow > 0 && row.size() >= maxViewsInRow;
            if (!row.isEmpty() && (full || rowWidth + width > available)) {
                top += layoutRow(row, rowWidth, left, available, top);
                row.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowWidth += width;
        }
        if (!row.isEmpty()) {
            top += layoutRow(row, rowWidth, left, available, top);
        }
        contentHeight = top + getPaddingBottom();

        // Keeps the scroll position inside the new content, then shifts the rows to it.
        int shift = scrollOffset;
        scrollOffset = 0;
        if (shift > 0) {
            scrollBy(shift);
        }
    }

    private int itemWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    /** Places one row at top and returns its height. */
    private int layoutRow(List<View> row, int rowWidth, int left, int available, int top) {
        int rowHeight = 0;
        for (View view : row) {
            rowHeight = Math.max(rowHeight, itemHeight(view));
        }
        int x = left;
        if (available != Integer.MAX_VALUE) {
            int first = getPosition(row.get(0));
            int horizontal = Gravity.getAbsoluteGravity(gravityOf(first), getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            int free = Math.max(0, available - rowWidth);
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += free / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x += free;
            }
        }
        for (View view : row) {
            int width = itemWidth(view);
            int height = itemHeight(view);
            int vertical = gravityOf(getPosition(view)) & Gravity.VERTICAL_GRAVITY_MASK;
            int y = top;
            if (vertical == Gravity.CENTER_VERTICAL) {
                y += (rowHeight - height) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                y += rowHeight - height;
            }
            layoutDecoratedWithMargins(view, x, y, x + width, y + height);
            x += width;
        }
        return rowHeight;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    private int scrollBy(int dy) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            offsetChildrenVertical(-consumed);
            scrollOffset = target;
        }
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
