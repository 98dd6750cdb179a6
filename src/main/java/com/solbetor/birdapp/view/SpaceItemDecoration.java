/*
 * Computes per-item insets for a GridLayoutManager from the item's span column, so that every
 * column keeps the same content width. The dp size is converted to pixels on each call, rounded to
 * the nearest pixel. Any other layout manager gets no offsets.
 */
package com.solbetor.birdapp.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid. The spacing is given in dp; the first headerCount
 * positions and every full-width row (headers, footers) get no gap; includeEdge 1 also spaces the
 * outer border.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;
    private final int headerCount;
    private final boolean includeEdge;

    public SpaceItemDecoration(int spaceDp, int headerCount, int includeEdge) {
        this.spaceDp = spaceDp;
        this.headerCount = headerCount;
        this.includeEdge = includeEdge == 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A position below headerCount, including NO_POSITION (-1) for a view that is not bound,
        // gets no offsets.
        if (position < headerCount || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        int column = lookup.getSpanIndex(position, spanCount);
        // The first row is the span group that holds the first position after the headers, not
        // group 0.
        boolean firstRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(headerCount, spanCount);
        if (includeEdge) {
            // Each cell's left plus right equals space·(spanCount+1)/spanCount, so column widths
            // match. For example, space 12 with 3 columns gives left/right of 12/4, 8/8 and 4/12.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            outRect.top = firstRow ? space : 0;
            outRect.bottom = space;
        } else {
            // Without edges, the gaps fall only between columns. For example, space 12 with 3
            // columns gives left/right of 0/8, 4/4 and 8/0, and only rows after the first get a
            // top gap.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.top = firstRow ? 0 : space;
        }
    }
}
