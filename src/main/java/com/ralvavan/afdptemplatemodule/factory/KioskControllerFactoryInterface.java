/*
 * Declares the controllers that the application's factory hands out, for accounts, the reader's
 * settings, analytics, vouchers and the module's preferences; KioskUtils sends each issue view
 * through getAnalyticsController.
 */
package com.ralvavan.afdptemplatemodule.factory;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatemodule.redeem.controller.RedeemControllerInterface;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;

/**
 * Hands out the module's controllers; the application holds one (ModuleKioskApplication).
 */
public interface KioskControllerFactoryInterface {

    AccountControllerInterface getAccountController();

    /**
     * Its settings are kept in shared preferences, so every instance returned reads and writes the
     * same values.
     */
    KioskGenericGlobalController getGenericGlobalController();

    AnalyticsDispatcherInterface getAnalyticsController();

    RedeemControllerInterface getRedeemController();

    ModuleSharedPrefManager getSharePreferenceController();
}
