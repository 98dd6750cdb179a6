/*
 * Keeps a window of child views covering the visible width, with leftIndex and rightIndex
 * bracketing the adapter positions on screen. Gestures only move nextX. Each layout pass computes
 * dx = currentX - nextX, moves children that left either side into the recycle queue, fills the
 * opened side from the adapter, and lays the children out from displayOffset. Flings run on a
 * Scroller that keeps posting layouts until it finishes. maxX becomes known once the last adapter
 * item has been added.
 */
package com.solbetor.birdapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A horizontally scrolling list: lays adapter views side by side, scrolls and flings, reuses views
 * that leave the screen and reports taps through performItemClick. The empty view (if any) is
 * shown instead of the list whenever the adapter is empty.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private View emptyView;
    /**
     * Adapter positions just outside the shown children, on the left and on the right.
     */
    private int leftIndex = -1;
    /**
     * The values -1 and 0 mean no children yet: the first fill starts at position 0 and nothing
     * lies to the left.
     */
    private int rightIndex = 0;
    /**
     * Scroll offset already applied to the children; nextX is the offset wanted at the next
     * layout.
     */
    private int currentX;
    private int nextX;
    /**
     * Largest allowed scroll offset. It stays unbounded until fillList adds the last adapter item.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of the first child. It goes negative as content scrolls, for example -30
     * when the first child is 30px off screen.
     */
    private int displayOffset;
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Views removed from layout; they are offered back to the adapter as convertView.
     */
    private final Queue<View> recycled = new LinkedList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets a flag here; onLayout then rebuilds the children while keeping the old
            // scroll offset.
            dataChanged = true;
            updateEmptyView();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation drops every child and returns to offset 0.
            reset();
            updateEmptyView();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops any running fling at its current position.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 横向拖动时不让外层的纵向列表抢走事件
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the finger movement since the last callback and is positive when
                // dragging left, which raises the offset. Clamping to 0..maxX happens in onLayout.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) must increase
                // the offset. The scroller is bounded to 0..maxX, and onLayout reads its position
                // back.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child i sits at adapter position leftIndex + 1 + i. For example,
                        // leftIndex 4 and the third child (i = 2) give position 7.
                        int position = leftIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes no longer trigger layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        updateEmptyView();
        requestLayout();
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = adapter == null || adapter.isEmpty();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list hides itself while empty, so it must be shown again when data arrives; the
        // observer calls this on every change.
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        // Children are dropped without being queued for reuse.
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // wrap_content: as tall as the first item
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && !adapter.isEmpty()) {
            // Measures position 0 using a recycled view, then puts that view back in the queue so
            // the first fill can reuse it.
            View child = adapter.getView(0, recycled.poll(), this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            recycled.offer(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Under AT_MOST the height is capped; under UNSPECIFIED it is used as is. For example,
            // an item of 120 plus padding 16 with AT_MOST 100 gives 100.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuilds from position 0 after a data change, but keeps the scroll offset: with
            // currentX back at 0, dx becomes -oldX and the children are laid out shifted by that
            // amount.
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            // While a fling runs, its current position overrides any nextX set by dragging.
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far the children move in this pass. Scrolling 50 further (nextX = currentX +
        // 50) gives dx = -50, which shifts every child 50px left.
        int dx = currentX - nextX;
        // The order matters: removal comes first so its views can be reused by fillList, and
        // filling precedes positionItems so that new children get laid out too.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            // Posting another layout keeps the fling moving until the scroller finishes.
            post(this::requestLayout);
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Children without params default to their own width and the list's full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // Children are measured against the list's current size, so they can be no wider or taller
        // than the list.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void fillList(int dx) {
        View last = getChildAt(getChildCount() - 1);
        int edge = last != null ? last.getRight() : 0;
        // Items are added on the right while the shifted right edge is still inside the width. For
        // example, with width 300, children ending at 280 and dx -50, 230 < 300, so another item
        // is added.
        while (edge + dx < getWidth() && rightIndex < adapter.getCount()) {
            View child = adapter.getView(rightIndex, recycled.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            if (rightIndex == adapter.getCount() - 1) {
                // currentX + edge is the last item's right edge in content coordinates, so
                // subtracting the width gives the furthest offset. For example, currentX 100, edge
                // 900 and width 300 give 700; content narrower than the view gives 0.
                maxX = Math.max(currentX + edge - getWidth(), 0);
            }
            rightIndex++;
        }
        View first = getChildAt(0);
        edge = first != null ? first.getLeft() : 0;
        while (edge + dx > 0 && leftIndex >= 0) {
            View child = adapter.getView(leftIndex, recycled.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            leftIndex--;
            // displayOffset moves left by each added width so that positionItems starts from the
            // new first child.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child whose right edge, after shifting, is at or left of 0 is off screen. Its width is
        // added to displayOffset so the next child keeps its place as the new first child.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A child whose left edge after shifting is at or beyond the width is off screen on the
        // right, and rightIndex steps back to its position.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // The shift is folded into displayOffset, and the children are placed side by side
            // from there, each with its measured size and its top at 0.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The gesture detector sees every event even when a child handled it, so dragging over
        // clickable children still scrolls. The event counts as handled if either one used it.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
