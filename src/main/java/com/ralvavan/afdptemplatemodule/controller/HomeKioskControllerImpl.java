/*
 * Starts a subscription purchase through the store kit's subscription presentation and turns its
 * single callback into a success or failure call on the caller's listener. The presentation object
 * is fetched once from StoreKitApplication at construction and reused for every subscribe call.
 */
package com.ralvavan.afdptemplatemodule.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.storekit.StoreKitApplication;

public class HomeKioskControllerImpl implements HomeKioskControllerInterface {

    private SubscriptionPresentationInterface _subscriptionPresentation;

    public HomeKioskControllerImpl(Context pContext) {
        _subscriptionPresentation = StoreKitApplication.getInstance()
                .getKioskKitPresentationFactory()
                .getSubscriptionPresentation();
    }

    @Override
    public void subscribe(String subscriptionSku, final SubscriptionListener subscriptionListener) {
        _subscriptionPresentation
                .subscribe(subscriptionSku,
                        new SubscriptionPresentationInterface.SubscriptionPresentationListener() {
                            @Override
                            public void onSubscribe(@Nullable Product subscription, @Nullable String titleID, @NonNull PurchaseCallbackType purchaseCallbackType) {
                                switch (purchaseCallbackType) {
                                    case SUCCESS:
                                        subscriptionListener.subscriptionSucceeded();
                                        break;
                                    default:
                                        subscriptionListener.subscriptionFailed(purchaseCallbackType);
                                }
                            }
                        });

    }

}
