package com.ralvavan.dp.kioskwidgets.presentation;

import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;

/**
 * Hands out the purchase flows of the kiosk; each call gives the same instance. The app gives them
 * the managers at start.
 */
public interface KioskKitPresentationFactoryInterface {

    SubscriptionPresentationInterface getSubscriptionPresentation();

    RestorePresentationInterface getRestorePresentation();
}
