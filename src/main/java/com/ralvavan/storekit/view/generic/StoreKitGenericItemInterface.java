package com.ralvavan.storekit.view.generic;

/**
 * A view that shows one item of a StoreKit list; the list gives it the item's data.
 *
 * @param <T> the data shown
 */
public interface StoreKitGenericItemInterface<T> {

    void updateModel(T data);
}
