/*
 * Splits horizontalSpace between neighbouring items so every column keeps the same width. Every
 * row but the first gets verticalSpace above it, and the outer edges get no gap.
 */
package com.raltalix.qsapp.view.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid of spanCount columns with horizontalSpace between columns and verticalSpace between rows.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int horizontalSpace;
    private int verticalSpace;

    public CustomItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position get no offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // For 3 columns and space 30: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0. Each gap between columns therefore adds up to 30.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        if (position >= spanCount) outRect.top = verticalSpace;
    }
}
