package com.ralvavan.storekit.controller.implement;

import android.content.Context;

import com.ralvavan.storekit.controller.interfaces.StoreElementStoreModelListControllerInterface;

/**
 * The controller of store elements that list store models. Their loads go through the store
 * element list controller (DefaultStoreElementListController), so it holds only the context.
 */
public class StoreElementStoreModelListControllerImpl implements StoreElementStoreModelListControllerInterface {

    protected Context _context;

    public StoreElementStoreModelListControllerImpl(Context context) {
        _context = context;
    }
}
