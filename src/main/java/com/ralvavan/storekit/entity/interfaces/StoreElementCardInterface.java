package com.ralvavan.storekit.entity.interfaces;

/**
 * A store element drawn as a card showing one issue.
 */
public interface StoreElementCardInterface extends StoreElementInterface {

    String getLabel();
}
