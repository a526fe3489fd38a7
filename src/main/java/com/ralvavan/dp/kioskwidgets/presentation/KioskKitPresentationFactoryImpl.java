/*
 * Builds the subscription flow and the restore flow once each, both on the application context.
 * Every getter call returns those same instances, so listeners and counts registered by one caller
 * are shared with all others.
 */
package com.ralvavan.dp.kioskwidgets.presentation;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationImpl;
import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationImpl;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;

public class KioskKitPresentationFactoryImpl implements KioskKitPresentationFactoryInterface {

    private final SubscriptionPresentationInterface _subscriptionPresentation;
    private final RestorePresentationInterface _restorePresentation;

    public KioskKitPresentationFactoryImpl(Context context) {
        // The application context is kept rather than the one passed in, so the flows do not hold
        // on to the activity or service that built the factory.
        _subscriptionPresentation = new SubscriptionPresentationImpl(context.getApplicationContext());
        _restorePresentation = new RestorePresentationImpl(context.getApplicationContext());
    }

    @Override
    public SubscriptionPresentationInterface getSubscriptionPresentation() {
        return _subscriptionPresentation;
    }

    @Override
    public RestorePresentationInterface getRestorePresentation() {
        return _restorePresentation;
    }
}
