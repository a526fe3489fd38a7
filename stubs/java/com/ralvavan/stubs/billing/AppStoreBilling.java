// Stand-in for the app store's in-app billing: it always answers unpaid (README, "Stand-ins").
package com.ralvavan.stubs.billing;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the app store's in-app billing (Google Play, Amazon), which cannot be had here. It
 * answers unpaid: every purchase or subscription ends as not bought, and a restore finds no
 * purchase.
 */
public class AppStoreBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean bought);
    }

    public interface RestoreListener {
        void onPurchasesFound(List<String> productIds);
    }

    /**
     * @param consumable true for a product that may be bought again once the app has used it
     */
    public static void purchase(String productId, boolean subscription, boolean consumable, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, false);
    }

    public static void restorePurchases(RestoreListener listener) {
        listener.onPurchasesFound(Collections.<String>emptyList());
    }
}
