/*
 * Supplies the module's own controllers for issue detail, category navigation and the home kiosk;
 * all other controllers come from StoreKitControllerFactoryImpl.
 */
package com.ralvavan.afdptemplatemodule;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.category.menu.controller.ModuleCategoryNavigationController;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerImpl;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerInterface;
import com.ralvavan.afdptemplatemodule.issue.controller.ModuleIssueDetailControllerImpl;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;

public class ModuleSKControllerFactory extends StoreKitControllerFactoryImpl implements ModuleSKControllerFactoryInterface {

    /**
     * The context goes to the superclass, which exposes it as _context for the getters below.
     */
    public ModuleSKControllerFactory(Context context) {
        super(context);
    }

    /**
     * Each getter builds a new controller around the stored context on every call, so callers
     * never share a controller instance.
     */
    @Override
    public StoreKitIssueDetailControllerInterface getStoreKitIssueDetailController() {
        return new ModuleIssueDetailControllerImpl(_context);
    }

    @Override
    public StoreKitCategoryNavigationControllerInterface getStoreKitCategoriesNavigationController() {
        return new ModuleCategoryNavigationController(_context);
    }

    @Override
    public HomeKioskControllerInterface getHomeKioskController() {
        return new HomeKioskControllerImpl(_context);
    }
}
