/*
 * Builds the store kit's controllers, with one factory method per controller interface. Each
 * method returns a new implementation bound to the context given at construction; the pager
 * controller is the only one created without it. Nothing is cached, so two calls give two
 * independent controllers and the factory holds no shared state. An instance is registered with
 * StoreKitApplication during splash-screen setup, and DefaultStoreElementListController's
 * constructor asks the registered factory for its category and title controllers.
 */
package com.ralvavan.storekit.controller;

import android.content.Context;
import android.util.Pair;

import com.ralvavan.storekit.controller.implement.DefaultStoreElementListController;
import com.ralvavan.storekit.controller.implement.StoreElementPagerControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreElementStoreModelListControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitCategoryGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitCategoryNavigationControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitIssueDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitIssueGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitTitleGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreModelControllerImpl;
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

public class StoreKitControllerFactoryImpl implements StoreKitControllerFactoryInterface
{
    /**
     * Shared by every controller made here; it is whatever context the caller passed in.
     */
    protected Context _context;

    public StoreKitControllerFactoryImpl(Context context)
    {
        _context = context;
    }

    @Override
    public StoreModelControllerInterface getStoreModelController()
    {
        // A fresh store model controller is made on each call, so callers that need shared state
        // must keep the instance they receive.
        return new StoreModelControllerImpl(_context);
    }

    @Override
    public StoreKitListControllerInterface<StoreElementInterface, Object, Pair<Object, List>> getStoreKitSEListController()
    {
        // The returned controller reaches back into StoreKitApplication's registered factory, so
        // this call needs some factory already registered there, not necessarily this instance.
        return new DefaultStoreElementListController(_context);
    }

    @Override
    public StoreKitCategoryGenericDetailControllerInterface getStoreKitCategoryGenericDetailController()
    {
        return new StoreKitCategoryGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreKitIssueGenericDetailControllerInterface getStoreKitIssueGenericDetailController()
    {
        return new StoreKitIssueGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreKitTitleGenericDetailControllerInterface getStoreKitTitleGenericDetailController()
    {
        return new StoreKitTitleGenericDetailControllerImpl(_context);
    }

    @Override
    public StoreElementPagerControllerInterface getStoreElementFeaturedItemController()
    {
        // Featured items use the pager controller, which takes no context.
        return new StoreElementPagerControllerImpl();
    }

    @Override
    public StoreElementStoreModelListControllerInterface getStoreElementStoreModelListController()
    {
        return new StoreElementStoreModelListControllerImpl(_context);
    }

    @Override
    public StoreKitIssueDetailControllerInterface getStoreKitIssueDetailController()
    {
        return new StoreKitIssueDetailControllerImpl(_context);
    }

    @Override
    public StoreKitCategoryNavigationControllerInterface getStoreKitCategoriesNavigationController()
    {
        return new StoreKitCategoryNavigationControllerImpl(_context);
    }

}
