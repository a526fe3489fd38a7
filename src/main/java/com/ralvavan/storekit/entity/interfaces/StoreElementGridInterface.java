package com.ralvavan.storekit.entity.interfaces;

/**
 * A store element drawn as a grid of the items of its reference.
 */
public interface StoreElementGridInterface extends StoreElementInterface {

    /** Tells whether the grid takes as many items as fill its rows */
    boolean isAutoFill();

    int getMinNumberOfElements();

    boolean hasSeeAllButton();

    String getLabel();
}
