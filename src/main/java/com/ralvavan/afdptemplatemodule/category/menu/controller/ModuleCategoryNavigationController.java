package com.ralvavan.afdptemplatemodule.category.menu.controller;

import android.content.Context;

import com.ralvavan.storekit.controller.implement.StoreKitCategoryNavigationControllerImpl;

/**
 * The category navigation of the module's store: StoreKit's, walking the category tree from the
 * roots of the navigation menu.
 */
public class ModuleCategoryNavigationController extends StoreKitCategoryNavigationControllerImpl {

    public ModuleCategoryNavigationController(Context context) {
        super(context);
    }
}
