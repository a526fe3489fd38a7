/*
 * Forwards a subscription request for a product and title to the kiosk presentation layer and
 * passes its answer straight back to the caller's SubscriptionListener. The presentation object is
 * fetched once, when the controller is built, and reused for every call.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.subscription.ItemSubscriptionControllerInterface;

public class ItemSubscriptionControllerImpl implements ItemSubscriptionControllerInterface {

    private SubscriptionPresentationInterface _subscriptionPresentation;

    public ItemSubscriptionControllerImpl() {
        // Read from the StoreKitApplication singleton, so that application must be set up before
        // this controller is created.
        _subscriptionPresentation = StoreKitApplication.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
    }

    @Override
    public void subscribe(final Product product, String titleID, final SubscriptionListener callback) {
        _subscriptionPresentation.subscribe(product, titleID, new SubscriptionPresentationInterface.SubscriptionPresentationListener() {
            @Override
            public void onSubscribe(@Nullable Product subscription, @Nullable String titleID, @NonNull PurchaseCallbackType purchaseCallbackType) {
                // The product, title ID and result type go through exactly as the presentation
                // layer gives them, and the first two may be null.
                callback.callback(subscription, titleID, purchaseCallbackType);
            }
        });
    }
}
