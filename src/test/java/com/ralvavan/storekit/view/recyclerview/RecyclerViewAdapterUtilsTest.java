package com.ralvavan.storekit.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapterUtilsTest {

    /**
     * Plays each notification on a copy of the list as it was, the way a RecyclerView follows
     * its adapter, taking changed and inserted items from the adapter's list as it is then.
     */
    static class ReplayingObserver extends RecyclerView.AdapterDataObserver {
        final List<String> _shown;
        final List<String> _source;
        int _changes;

        ReplayingObserver(List<String> shown, List<String> source) {
            _shown = shown;
            _source = source;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                _shown.set(i, _source.get(i));
                _changes++;
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                _shown.add(i, _source.get(i));
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                _shown.remove(positionStart);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            _shown.add(toPosition, _shown.remove(fromPosition));
        }
    }

    @Test
    public void theListBecomesTheNewOneAndTheNotificationsLeadTheShownListThere() {
        // Items equal by value but other objects count as changed; "d" is a repeat to drop.
        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "d"));
        List<String> updated = Arrays.asList("e", "x", new String("c"), "a", "d", "y");
        List<String> shown = new ArrayList<>(list);
        ReplayingObserver observer = new ReplayingObserver(shown, list);

        RecyclerViewAdapterUtils.updateItems(observer, list, updated, 0, list.size());

        assertEquals(updated, list);
        assertEquals(updated, shown);
        assertEquals(1, observer._changes);
    }
}
