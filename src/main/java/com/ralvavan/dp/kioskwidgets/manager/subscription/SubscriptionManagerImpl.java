/*
 * Passes each request on to the subscription service given to setSubscriptionService, so that call
 * must come before invalidateCaches or any retrieve call. Only retrieveSubscriptionsByTitleID
 * changes the answer: unless issue products are wanted, it keeps just the products of kind
 * Subscription. The other retrieve calls forward the caller's callback untouched.
 */
package com.ralvavan.dp.kioskwidgets.manager.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.service.subscription.interfaces.SubscriptionServiceInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManagerImpl implements SubscriptionManagerInterface {

    /**
     * Null until setSubscriptionService sets it; every call except initialize uses it directly.
     */
    private SubscriptionServiceInterface _subscriptionService;

    @Override
    public void setSubscriptionService(SubscriptionServiceInterface subscriptionService) {
        _subscriptionService = subscriptionService;
    }

    /**
     * Nothing to prepare: the products come from the service.
     */
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void invalidateCaches() {
        _subscriptionService.invalidateCaches();
    }

    @Override
    public void retrieveSubscriptionsByTitleID(String titleId, final boolean withIssueProducts, int flags, final CallbackByIDs<Product> callback) {
        // The caller's callback is wrapped so that the service's answer can be filtered before it
        // is passed on.
        _subscriptionService.retrieveSubscriptionsByTitleID(titleId, flags, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> products, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {
                // A null product list, or any list when withIssueProducts is true, goes on as the
                // service gave it. Example: with withIssueProducts false, [subscription A, issue
                // product B] becomes [A].
                List<Product> kept = products;
                if (products != null && !withIssueProducts) {
                    kept = new ArrayList<>();
                    for (Product product : products) {
                        if (product.getKind() == ConnectionGlobals.ProductKind.Subscription) {
                            kept.add(product);
                        }
                    }
                }
                // The flags, ids and error of the service are passed on unchanged; only the list
                // may differ.
                callback.callback(kept, outputFlags, ids, error);
            }
        });
    }

    @Override
    public void retrieveSubscriptionsBySku(List<String> skus, int flags, CallbackByIDs<Product> callback) {
        _subscriptionService.retrieveSubscriptionsBySku(skus, flags, callback);
    }

    @Override
    public void retrieveUserSubscriptionsByTitleID(String titleId, int flags, CallbackByIDs<Product> callback) {
        _subscriptionService.retrieveUserSubscriptions(titleId, flags, callback);
    }

    @Override
    public void retrieveAllUserSubscriptions(int flags, CallbackByIDs<Product> callback) {
        // Passes a null title id where retrieveUserSubscriptionsByTitleID passes the caller's
        // title.
        _subscriptionService.retrieveUserSubscriptions(null, flags, callback);
    }
}
