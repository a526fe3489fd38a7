package com.ralvavan.afdptemplatemodule;

import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerInterface;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;

/**
 * StoreKit's controller factory with the module's home controller.
 */
public interface ModuleSKControllerFactoryInterface extends StoreKitControllerFactoryInterface {

    HomeKioskControllerInterface getHomeKioskController();
}
