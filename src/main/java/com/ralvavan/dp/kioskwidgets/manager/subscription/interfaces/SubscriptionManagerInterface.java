package com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces;

import android.content.Context;

import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.service.subscription.interfaces.SubscriptionServiceInterface;

import java.util.List;

/**
 * The products sold in the app store and those the linked user subscribes to, from the
 * subscription service. Each call takes the request flags of the Callback types.
 */
public interface SubscriptionManagerInterface {

    void setSubscriptionService(SubscriptionServiceInterface subscriptionService);

    void initialize(Context context);

    void invalidateCaches();

    /**
     * The subscriptions sold for the title, and with withIssueProducts its issues sold one by one.
     */
    void retrieveSubscriptionsByTitleID(String titleId, boolean withIssueProducts, int flags, CallbackByIDs<Product> callback);

    void retrieveSubscriptionsBySku(List<String> skus, int flags, CallbackByIDs<Product> callback);

    void retrieveUserSubscriptionsByTitleID(String titleId, int flags, CallbackByIDs<Product> callback);

    void retrieveAllUserSubscriptions(int flags, CallbackByIDs<Product> callback);
}
