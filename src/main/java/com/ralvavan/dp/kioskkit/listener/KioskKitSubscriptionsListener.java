package com.ralvavan.dp.kioskkit.listener;

/**
 * Told when the user's subscriptions are known anew (KioskKitController.getAllSubscribedProducts).
 */
public interface KioskKitSubscriptionsListener {

    void onSubscriptionsUpdated();
}
