/*
 * Declares the getters through which callers obtain each StoreKit controller: the store model,
 * store-element lists, the category, issue and title detail controllers, the featured pager and
 * category navigation. Callers reach the implementation through
 * StoreKitApplication.getStoreKitControllerFactory(), which returns null until
 * setStoreKitControllerFactory has been called.
 */
package com.ralvavan.storekit.controller;

import android.util.Pair;

import com.ralvavan.storekit.controller.interfaces.StoreElementPagerControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreElementStoreModelListControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitListControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreModelControllerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;

import java.util.List;

/**
 * Hands out the StoreKit controllers; the application holds one (StoreKitApplication).
 */
public interface StoreKitControllerFactoryInterface {

    StoreModelControllerInterface getStoreModelController();

    /**
     * Its third type argument is a Pair of Object and an untyped List, so the element type of that
     * list is not fixed here.
     */
    StoreKitListControllerInterface<StoreElementInterface, Object, Pair<Object, List>> getStoreKitSEListController();

    StoreKitCategoryGenericDetailControllerInterface getStoreKitCategoryGenericDetailController();

    StoreKitIssueGenericDetailControllerInterface getStoreKitIssueGenericDetailController();

    StoreKitTitleGenericDetailControllerInterface getStoreKitTitleGenericDetailController();

    /**
     * The featured-item controller is declared as the pager controller interface.
     */
    StoreElementPagerControllerInterface getStoreElementFeaturedItemController();

    StoreElementStoreModelListControllerInterface getStoreElementStoreModelListController();

    StoreKitIssueDetailControllerInterface getStoreKitIssueDetailController();

    StoreKitCategoryNavigationControllerInterface getStoreKitCategoriesNavigationController();
}
