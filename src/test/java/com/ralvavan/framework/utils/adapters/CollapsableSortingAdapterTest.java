package com.ralvavan.framework.utils.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;

public class CollapsableSortingAdapterTest {

    static final String[] NAMES = {"beta", "alpha", "bravo", "charlie", "apple"};

    /**
     * The wrapped adapter gives each item its own position as view type, which shows which item a
     * wrapper position maps to.
     */
    static class NamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return NAMES.length;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    @Test
    public void itemsAreGroupedUnderOneHeaderPerBucketInSorterOrder() {
        CollapsableSortingAdapter<RecyclerView.ViewHolder> adapter = new CollapsableSortingAdapter<RecyclerView.ViewHolder>(new NamesAdapter()) {
            @Override
            public int getMaximumSpanSize() {
                return 3;
            }
        };
        adapter.setSorter(new CollapsableSortingAdapter.Sorter() {
            @Override
            public int getBucket(int wrappedPosition) {
                return NAMES[wrappedPosition].charAt(0);
            }

            @Override
            public int itemCompare(int a, int b) {
                return NAMES[a].compareTo(NAMES[b]);
            }

            @Override
            public int bucketCompare(int bucketA, int bucketB) {
                // Last letter first, so the bucket order is the sorter's and not the items' order.
                return bucketB - bucketA;
            }

            @Override
            public String getHeaderText(int bucketId) {
                return String.valueOf((char) bucketId);
            }
        });
        adapter.sort();

        int header = Integer.MIN_VALUE;
        int count = adapter.getItemCount();
        int[] types = new int[count];
        int[] spans = new int[count];
        String[] headers = new String[count];
        GridLayoutManager.SpanSizeLookup spanner = adapter.newSpanner();
        for (int i = 0; i < count; i++) {
            types[i] = adapter.getItemViewType(i);
            spans[i] = spanner.getSpanSize(i);
            headers[i] = adapter.getHeaderForWrapperPosition(i);
        }
        // c: charlie; b: beta, bravo; a: alpha, apple
        assertArrayEquals(new int[]{header, 3, header, 0, 2, header, 1, 4}, types);
        assertArrayEquals(new int[]{3, 1, 3, 1, 1, 3, 1, 1}, spans);
        assertArrayEquals(new String[]{"c", "c", "b", "b", "b", "a", "a", "a"}, headers);
        assertNull(adapter.getHeaderForWrapperPosition(count));
    }
}
