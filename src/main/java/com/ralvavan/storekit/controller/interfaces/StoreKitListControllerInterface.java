package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Loads what a list element shows: its container (the entity of its reference) and its items.
 *
 * @param <T> the element
 * @param <C> the container
 * @param <I> the items
 */
public interface StoreKitListControllerInterface<T, C, I> {

    void loadDataContainer(T element, StoreKitSEListContainerControllerListener<T, C> listener);

    void loadData(T element, StoreKitSEListControllerListener<T, I> listener);

    void loadData(T element, int maxItems, StoreKitSEListControllerListener<T, I> listener);

    /** Stops the loads of the element; null is allowed */
    void stopLoading(T element);

    interface StoreKitSEListContainerControllerListener<A, B> {
        void onContainerLoaded(A loadedFrom, B container, ConnectionError error);
    }

    interface StoreKitSEListControllerListener<A, B> {
        void onItemLoaded(A loadedFrom, B items, ConnectionError error);
    }
}
