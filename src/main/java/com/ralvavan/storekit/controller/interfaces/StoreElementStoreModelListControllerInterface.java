package com.ralvavan.storekit.controller.interfaces;

/**
 * The controller of store elements that list store models, as the controller factory hands it
 * out.
 */
public interface StoreElementStoreModelListControllerInterface {
}
