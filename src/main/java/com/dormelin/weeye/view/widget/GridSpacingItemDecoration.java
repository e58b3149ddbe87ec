/*
 * Pads every grid item by the same amount on all four sides.
 */
package com.dormelin.weeye.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same gap, in dp, around every item of a grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacingDp;

    public GridSpacingItemDecoration(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each side gets half the gap, so two neighbours add up to the full gap. For example, 8 dp
        // at density 2.0 is 16 px: 8 px per side, 16 px between items and 8 px at the grid's
        // edges.
        int half = Math.round(spacingDp * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(half, half, half, half);
    }
}
