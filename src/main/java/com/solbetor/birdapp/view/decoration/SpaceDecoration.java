package com.solbetor.birdapp.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Even gaps (in px) between the items of a linear or grid list. Header and footer rows of a
 * RecyclerArrayAdapter are left alone unless setPaddingHeaderFooter (pad them as whole rows) or
 * setPaddingHeaderFooterItem (space them like ordinary cells) says otherwise. Every setter
 * returns this, so the calls chain.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;
    private boolean paddingHeaderFooterItem = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    /**
     * Gaps on the outer left and right of each row.
     */
    public SpaceDecoration setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
        return this;
    }

    /**
     * Gap above the first row.
     */
    public SpaceDecoration setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
        return this;
    }

    public SpaceDecoration setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
        return this;
    }

    public SpaceDecoration setPaddingHeaderFooterItem(boolean paddingHeaderFooterItem) {
        this.paddingHeaderFooterItem = paddingHeaderFooterItem;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view with no adapter position, or a list with no adapter, gets no offsets.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int headerCount = 0;
        int footerCount = 0;
        if (adapter instanceof RecyclerArrayAdapter) {
            headerCount = ((RecyclerArrayAdapter) adapter).getHeaderCount();
            footerCount = ((RecyclerArrayAdapter) adapter).getFooterCount();
        }
        int edge = paddingEdgeSide ? space : 0;
        // Only a RecyclerArrayAdapter has header and footer rows; with any other adapter both
        // counts stay 0 and nothing is extra.
        boolean extra = position < headerCount || position >= adapter.getItemCount() - footerCount;
        if (extra && !paddingHeaderFooterItem) {
            if (paddingHeaderFooter) {
                // A header or footer padded as a whole row has the side edges and a top gap.
                // Position 0 gets no top gap when paddingStart is off.
                outRect.set(edge, position == 0 && !paddingStart ? 0 : space, edge, 0);
            }
            return;
        }

        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        // The position of the first row that gets the start rule: the first ordinary item, or
        // position 0 when headers are spaced as cells.
        int firstRow = paddingHeaderFooterItem ? 0 : headerCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // Turns that position into a span group index so it can be compared with row.
            firstRow = lookup.getSpanGroupIndex(firstRow, spanCount);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.isFullSpan() ? 0 : lp.getSpanIndex();
            spanSize = lp.isFullSpan() ? spanCount : 1;
            // Estimates the row as if items filled the spans in order from firstRow, since
            // staggered rows have no group index.
            row = (position - firstRow) / spanCount + firstRow;
        }
        // 每列两侧分摊间距，使所有格子等宽
        int lastIndex = spanIndex + spanSize - 1;
        if (paddingEdgeSide) {
            // Each cell's left + right stays equal, so all columns get the same width. With space
            // 12 and 3 spans, columns get 12/4, 8/8 and 4/12 px with edges, or 0/8, 4/4 and 8/0 px
            // without. Integer division can leave 1 px of difference.
            outRect.left = space - spanIndex * space / spanCount;
            outRect.right = (lastIndex + 1) * space / spanCount;
        } else {
            outRect.left = spanIndex * space / spanCount;
            outRect.right = space - (lastIndex + 1) * space / spanCount;
        }
        boolean first = row == firstRow;
        // The top gap is dropped only on the first row, with paddingStart off, and when no header
        // row sits above it.
        outRect.top = first && !paddingStart && (headerCount == 0 || paddingHeaderFooterItem) ? 0 : space;
    }
}
