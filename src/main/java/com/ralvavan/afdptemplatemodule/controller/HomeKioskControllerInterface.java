/*
 * Contract for starting a subscription by SKU; SubscriptionListener receives either a success call
 * or a failure carrying the non-null purchase callback type.
 */
package com.ralvavan.afdptemplatemodule.controller;

import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;

public interface HomeKioskControllerInterface {

    interface SubscriptionListener {
        void subscriptionSucceeded();

        void subscriptionFailed(@NonNull PurchaseCallbackType errorType);
    }

    void subscribe(String subscriptionSku, SubscriptionListener subscriptionListener);

}
