package com.ralvavan.store.inapp;

import android.os.Handler;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.stubs.billing.AppStoreBilling;
import com.ralvavan.utils.SafeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases in the app store. Its answers come on the main thread.
 */
public class InAppManager {

    /**
     * True when an issue bought may be bought again (a consumable product of the store).
     */
    public static boolean INAPP_IS_CONSUMABLE = false;

    /**
     * Told how a purchase ended: NoError when the product was bought.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(String productId, ConnectionError error);
    }

    /**
     * Told of the products the store says the user owns.
     */
    public interface RestoreListener {
        void onPurchasesRestored(List<String> productIds, ConnectionError error);
    }

    private static Handler _uiHandler;

    private static synchronized void post(Runnable task) {
        if (_uiHandler == null) {
            _uiHandler = SafeHandler.getInstance().createUIHandler();
        }
        _uiHandler.post(task);
    }

    /**
     * Buys the product with this id of the store: a subscription, or else an issue.
     */
    public static void purchase(String productId, boolean subscription, final PurchaseListener listener) {
        AppStoreBilling.purchase(productId, subscription, !subscription && INAPP_IS_CONSUMABLE, new AppStoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(final String productId, boolean bought) {
                final ConnectionError error = bought ? new ConnectionError(ConnectionError.ConnectionErrorType.NoError, "")
                        : new ConnectionError(ConnectionError.ConnectionErrorType.BadParameterError, "The app store did not sell " + productId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchaseFinished(productId, error);
                    }
                });
            }
        });
    }

    /**
     * Asks the store which products the user bought, e.g. on another device.
     */
    public static void restorePurchases(final RestoreListener listener) {
        AppStoreBilling.restorePurchases(new AppStoreBilling.RestoreListener() {
            @Override
            public void onPurchasesFound(final List<String> productIds) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesRestored(new ArrayList<>(productIds), new ConnectionError(ConnectionError.ConnectionErrorType.NoError, ""));
                    }
                });
            }
        });
    }
}
