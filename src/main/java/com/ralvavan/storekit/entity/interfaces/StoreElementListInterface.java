package com.ralvavan.storekit.entity.interfaces;

/**
 * A store element drawn as a horizontal list of the items of its reference.
 */
public interface StoreElementListInterface extends StoreElementInterface {

    /** Get the maximum number of items, -1 for all */
    int getLimit();

    boolean hasSeeAllButton();

    String getLabel();
}
