package com.ralvavan.storekit.view.itemdecoration.sticky;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the last sticky item scrolled past pinned over the top of the list. The pinned copy is a
 * second view of that item, made and bound by the list's own adapter, and shown by an
 * {@link OnHeaderViewDisplayer}; the next sticky item pushes it up as it arrives.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by the list's adapter: tells which positions stay pinned once scrolled past.
     */
    public interface StickyHeaderAdapter {
        boolean isStickyHeader(int position);
    }

    /**
     * Shows the pinned header over the list.
     */
    public interface OnHeaderViewDisplayer {
        /**
         * @param headerView the view to pin, or null when no header is pinned
         * @param offsetY    its vertical offset from the top of the list, 0 or less while the next
         *                   sticky item pushes it up
         */
        void displayHeaderView(@Nullable View headerView, int offsetY);
    }

    private final RecyclerView.Adapter _adapter;
    private final StickyHeaderAdapter _stickyHeaderAdapter;
    private OnHeaderViewDisplayer _headerViewDisplayer;
    /**
     * Header views already made, by adapter position. Emptied when the adapter data changes.
     */
    private final SparseArray<View> _headerViews = new SparseArray<>();

    public <A extends RecyclerView.Adapter & StickyHeaderAdapter> StickyHeaderDecoration(A adapter) {
        _adapter = adapter;
        _stickyHeaderAdapter = adapter;
    }

    public void setOnHeaderViewDisplayer(OnHeaderViewDisplayer headerViewDisplayer) {
        _headerViewDisplayer = headerViewDisplayer;
    }

    /**
     * Drops the header views made so far; the next layout makes them again from the new data.
     */
    public void invalidateHeaders() {
        _headerViews.clear();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Also runs after layouts that do not scroll, such as a data change.
        onLayoutHeaders(parent, state);
    }

    /**
     * Finds the header to pin for the list's current scroll and hands it, with its offset, to the
     * displayer. Nothing is pinned while the sticky item itself is still whole on screen.
     */
    public void onLayoutHeaders(RecyclerView parent, @Nullable RecyclerView.State state) {
        if (_headerViewDisplayer == null) {
            return;
        }
        View headerView = null;
        int offsetY = 0;
        int top = parent.getPaddingTop();
        int firstPosition = findFirstVisiblePosition(parent, top);
        int headerPosition = firstPosition == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : findHeaderPosition(firstPosition);
        if (headerPosition != RecyclerView.NO_POSITION) {
            View itemView = parent.getLayoutManager().findViewByPosition(headerPosition);
            if (itemView == null || itemView.getTop() < top) {
                headerView = getHeaderView(parent, headerPosition, itemView);
                int headerHeight = headerView.getHeight() > 0 ? headerView.getHeight()
                        : itemView != null ? itemView.getHeight() : 0;
                View nextHeaderView = findNextHeaderItemView(parent, headerPosition);
                if (nextHeaderView != null && nextHeaderView.getTop() - top < headerHeight) {
                    offsetY = nextHeaderView.getTop() - top - headerHeight;
                }
            }
        }
        _headerViewDisplayer.displayHeaderView(headerView, offsetY);
    }

    private int findFirstVisiblePosition(RecyclerView parent, int top) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > top) {
                return parent.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * @return the last sticky position at or before the given one, or NO_POSITION
     */
    private int findHeaderPosition(int position) {
        for (int i = position; i >= 0; i--) {
            if (_stickyHeaderAdapter.isStickyHeader(i)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * @return the item view of the first sticky item after the header on screen, or null
     */
    private View findNextHeaderItemView(RecyclerView parent, int headerPosition) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && _stickyHeaderAdapter.isStickyHeader(position)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Makes the header view of a position once, with the adapter's view holder for its type, as
     * wide as the list and, when the item is on screen, as high as it.
     */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position, @Nullable View itemView) {
        View headerView = _headerViews.get(position);
        if (headerView == null) {
            RecyclerView.ViewHolder holder = _adapter.createViewHolder(parent, _adapter.getItemViewType(position));
            _adapter.bindViewHolder(holder, position);
            headerView = holder.itemView;
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemView != null ? itemView.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
            _headerViews.put(position, headerView);
        }
        return headerView;
    }
}
