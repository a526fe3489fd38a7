package com.ralvavan.afdptemplatemodule.utils.deeplink;

import com.ralvavan.storekit.util.deeplink.StoreKitDeepLinkHandler;

/**
 * The deep-link handler that the splash installs: StoreKit's, opening the screens of the
 * application's intent factory.
 */
public class ModuleDeepLinkHandler extends StoreKitDeepLinkHandler {
}
