// Stand-in for the ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager): tells the
// layout manager how to place one item in its row, written from the app's calls.
package com.beloo.widget.chipslayoutmanager.gravity;

/**
 * Returns an android.view.Gravity value for the item at position. ChipsLayoutManager uses its
 * vertical part to place the item inside its row, and the horizontal part of a row's first item
 * to align that row.
 */
public interface IChildGravityResolver {
    int getItemGravity(int position);
}
