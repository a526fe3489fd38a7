/*
 * Adds to StoreKit's intent factory the module's own screens, which ModuleIntentFactory sends
 * either to the settings or to the home.
 */
package com.ralvavan.afdptemplatemodule.utils.deeplink;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;

/**
 * The intents that open the kiosk's screens: StoreKit's and the module's.
 */
public interface ModuleIntentFactoryInterface extends StoreKitIntentFactoryInterface {

    Intent getSettingsActivityIntent(Context context);

    Intent getProfileActivityIntent(Context context);

    /**
     * In ModuleIntentFactory the library, store, voucher and account intents all open
     * HomeKioskActivity.
     */
    Intent getLibraryActivityIntent(Context context);

    Intent getStoreActivityIntent(Context context);

    Intent getVoucherActivityIntent(Context context);

    Intent getAccountActivityIntent(Context context);
}
