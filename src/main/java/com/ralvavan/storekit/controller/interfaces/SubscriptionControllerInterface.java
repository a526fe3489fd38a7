package com.ralvavan.storekit.controller.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;

/**
 * The subscriptions of a title as its subscription views show them; answers go to the listener.
 */
public interface SubscriptionControllerInterface {

    void retrieveProductsForTitle(@NonNull String titleId, SubscriptionViewListener listener);

    void isAlreadySubscribedToTitle(@NonNull String titleId, SubscriptionViewListener listener);

    void subscribeToProduct(Product product, Title title, SubscriptionViewListener listener);
}
