package com.ralvavan.afdptemplatemodule;

import com.ralvavan.afdptemplatemodule.splashscreen.controller.SplashScreenModuleController;
import com.ralvavan.afdptemplatemodule.utils.deeplink.ModuleIntentFactory;
import com.ralvavan.analyticsmanagerlibrary.RecordingAnalyticsDispatcher;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.testutil.BackendRule;

import java.lang.reflect.Field;

/**
 * The application of the module's tests while the app's own (NextGenApplication) is missing: a
 * ModuleKioskApplication with the module's intent factory, as the app sets its own.
 * Use: {@code @Config(application = ModuleTestApplication.class)}
 */
public class ModuleTestApplication extends ModuleKioskApplication {

    /**
     * Each test starts as a new process does: Robolectric keeps the classes, and so their statics,
     * from one test to the next.
     */
    @Override
    public void onCreate() {
        try {
            Field catInitialized = SplashScreenModuleController.class.getDeclaredField("_sCatInitialized");
            catInitialized.setAccessible(true);
            catInitialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RecordingAnalyticsDispatcher.RECORDED.clear();
        super.onCreate();
    }

    @Override
    protected void initializeApplication() {
        super.initializeApplication();
        setIntentFactory(new ModuleIntentFactory());
    }

    /**
     * Initializes the kiosk as the splash does (SplashScreenModuleController: the factories, the
     * connection, the categories), waiting until it is done.
     */
    public static void initializeKiosk() {
        final boolean[] initialized = {false};
        new SplashScreenModuleController(getInstance(), new StoreKitControllerInitializedListener() {
            @Override
            public void storeKitControllerInitialized() {
                initialized[0] = true;
            }

            @Override
            public void storeKitControllerNotInitialized(ConnectionError error) {
            }

            @Override
            public void storeKitControllerNetworkErrorOnInitialization() {
            }
        });
        BackendRule.waitUntil(() -> initialized[0]);
    }
}
