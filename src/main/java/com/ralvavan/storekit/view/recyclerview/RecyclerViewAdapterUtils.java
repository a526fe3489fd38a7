package com.ralvavan.storekit.view.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates a list shown by an adapter in place, item by item, so that the list can animate each
 * change.
 */
public class RecyclerViewAdapterUtils {

    /**
     * Turns the count items of oldList from start into the items of newList, and tells the
     * observer of each removal, move, insertion and change as it is made. Items are matched with
     * equals; a matched item that is another object replaces the old one and counts as changed.
     * The items of oldList outside the range stay as they are.
     */
    public static <DS> void updateItems(RecyclerView.AdapterDataObserver observer, List<DS> oldList, List<DS> newList, int start, int count) {
        // A copy, since newList may be oldList itself.
        List<DS> items = new ArrayList<>(newList);
        int end = start + count;

        // Removes the items that are gone, from the last, so the positions before stay valid.
        for (int position = end - 1; position >= start; position--) {
            if (!items.contains(oldList.get(position))) {
                oldList.remove(position);
                end--;
                observer.onItemRangeRemoved(position, 1);
            }
        }

        for (int i = 0; i < items.size(); i++) {
            DS item = items.get(i);
            int position = start + i;
            int found = indexOf(oldList, item, position, end);
            if (found < 0) {
                oldList.add(position, item);
                end++;
                observer.onItemRangeInserted(position, 1);
            } else {
                if (found != position) {
                    oldList.add(position, oldList.remove(found));
                    observer.onItemRangeMoved(found, position, 1);
                }
                if (oldList.get(position) != item) {
                    oldList.set(position, item);
                    observer.onItemRangeChanged(position, 1);
                }
            }
        }

        // What is left after the new items are repeats of items already placed.
        int newEnd = start + items.size();
        if (end > newEnd) {
            for (int position = end - 1; position >= newEnd; position--) {
                oldList.remove(position);
            }
            observer.onItemRangeRemoved(newEnd, end - newEnd);
        }
    }

    private static <DS> int indexOf(List<DS> list, DS item, int from, int to) {
        for (int position = from; position < to; position++) {
            DS candidate = list.get(position);
            if (candidate == null ? item == null : candidate.equals(item)) {
                return position;
            }
        }
        return -1;
    }
}
