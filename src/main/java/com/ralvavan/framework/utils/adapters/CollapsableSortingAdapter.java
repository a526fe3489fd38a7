package com.ralvavan.framework.utils.adapters;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.framework.utils.view.Pixels;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps an adapter and shows its items sorted into sections, each one under a header row. The
 * {@link Sorter} puts each item in a bucket, orders the buckets and the items inside a bucket, and
 * names each bucket. Positions of this adapter ("wrapper positions") count the headers; the
 * sorter only sees positions of the wrapped adapter.
 */
public abstract class CollapsableSortingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Sorter {
        /**
         * @return the bucket (section) of the item at this position of the wrapped adapter
         */
        int getBucket(int wrappedPosition);

        int itemCompare(int wrappedPositionA, int wrappedPositionB);

        int bucketCompare(int bucketA, int bucketB);

        /**
         * @return the text of the header of the bucket
         */
        @Nullable
        String getHeaderText(int bucketId);
    }

    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;

    protected final RecyclerView.Adapter<VH> _wrappedAdapter;
    protected Sorter _sorter;

    /**
     * For each wrapper position: the wrapped position of its item, or -1 for a header.
     */
    private int[] _wrappedPositions = new int[0];
    /**
     * For each wrapper position: the header text of its section.
     */
    private String[] _sectionHeaders = new String[0];

    /**
     * Until a sorter is set and {@link #sort()} runs, the items keep their order, without headers.
     */
    public CollapsableSortingAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        _wrappedAdapter = wrappedAdapter;
        sort();
    }

    /**
     * The number of spans of a header row in a grid.
     */
    public abstract int getMaximumSpanSize();

    public void setSorter(Sorter sorter) {
        _sorter = sorter;
    }

    /**
     * Sorts the wrapped items with the sorter into sections and notifies the change. It may run on a
     * background thread while this adapter is not attached to a view.
     */
    public void sort() {
        final Sorter sorter = _sorter;
        int count = _wrappedAdapter.getItemCount();
        Integer[] order = new Integer[count];
        final int[] buckets = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
            buckets[i] = sorter != null ? sorter.getBucket(i) : 0;
        }
        if (sorter != null) {
            Arrays.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    int byBucket = sorter.bucketCompare(buckets[a], buckets[b]);
                    return byBucket != 0 ? byBucket : sorter.itemCompare(a, b);
                }
            });
        }

        int[] wrappedPositions = new int[count * 2];
        String[] sectionHeaders = new String[count * 2];
        int rows = 0;
        String header = null;
        for (int i = 0; i < count; i++) {
            int position = order[i];
            if (sorter != null && (i == 0 || buckets[position] != buckets[order[i - 1]])) {
                header = sorter.getHeaderText(buckets[position]);
                wrappedPositions[rows] = -1;
                sectionHeaders[rows++] = header;
            }
            wrappedPositions[rows] = position;
            sectionHeaders[rows++] = header;
        }
        _wrappedPositions = Arrays.copyOf(wrappedPositions, rows);
        _sectionHeaders = Arrays.copyOf(sectionHeaders, rows);
        notifyDataSetChanged();
    }

    /**
     * @return the header text of the section that holds this wrapper position, or null when there
     * is none
     */
    @Nullable
    public String getHeaderForWrapperPosition(int wrapperPosition) {
        return wrapperPosition >= 0 && wrapperPosition < _sectionHeaders.length ? _sectionHeaders[wrapperPosition] : null;
    }

    /**
     * @return a span size lookup that gives header rows {@link #getMaximumSpanSize()} spans and
     * items one
     */
    public GridLayoutManager.SpanSizeLookup newSpanner() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? getMaximumSpanSize() : 1;
            }
        };
    }

    private boolean isHeader(int wrapperPosition) {
        return _wrappedPositions[wrapperPosition] < 0;
    }

    @Override
    public int getItemCount() {
        return _wrappedPositions.length;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? HEADER_VIEW_TYPE : _wrappedAdapter.getItemViewType(_wrappedPositions[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != HEADER_VIEW_TYPE) {
            return _wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        TextView header = new TextView(parent.getContext());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(Pixels.convertDipsToPixels(16), Pixels.convertDipsToPixels(16), Pixels.convertDipsToPixels(16), Pixels.convertDipsToPixels(8));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            ((TextView) holder.itemView).setText(_sectionHeaders[position]);
        } else {
            _wrappedAdapter.onBindViewHolder((VH) holder, _wrappedPositions[position]);
        }
    }
}
