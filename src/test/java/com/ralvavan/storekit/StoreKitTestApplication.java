package com.ralvavan.storekit;

import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.service.StoreModelCoordinatorImpl;
import com.ralvavan.testutil.Kiosk;

/**
 * The application of the StoreKit tests while the app's own (NextGenApplication) is missing: a
 * StoreKitApplication with nothing more to initialize.
 * Use: {@code @Config(application = StoreKitTestApplication.class)}
 */
public class StoreKitTestApplication extends StoreKitApplication {

    @Override
    protected void initializeApplication() {
    }

    /**
     * Hands the application the kiosk joined as the app's splash joins it (Kiosk), the store model
     * coordinator and StoreKit's controller factory.
     */
    public static Kiosk join() {
        StoreKitApplication application = getInstance();
        Kiosk kiosk = new Kiosk(application);
        application.setKioskKitServiceFactory(kiosk.services);
        application.setKioskKitManagerFactory(kiosk.managers);
        application.setKioskKitPresentationFactory(kiosk.presentations);
        application.setStoreModelCoordinator(new StoreModelCoordinatorImpl(application));
        application.setStoreKitControllerFactory(new StoreKitControllerFactoryImpl(application));
        return kiosk;
    }
}
