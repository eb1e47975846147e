// Stand-in for the ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager): spacing
// between chips, written from the app's calls.
package com.beloo.widget.chipslayoutmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts horizontalSpacing between neighbours in a row and verticalSpacing between rows: each item
 * gets half of each on every side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = horizontalSpacing / 2;
        int top = verticalSpacing / 2;
        outRect.set(left, top, horizontalSpacing - left, verticalSpacing - top);
    }
}
