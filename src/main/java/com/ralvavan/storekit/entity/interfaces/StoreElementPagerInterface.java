package com.ralvavan.storekit.entity.interfaces;

/**
 * A store element drawn as a carousel of featured items; its reference is the key of the items.
 */
public interface StoreElementPagerInterface extends StoreElementInterface {
}
