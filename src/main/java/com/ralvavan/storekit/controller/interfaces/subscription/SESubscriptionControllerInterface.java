package com.ralvavan.storekit.controller.interfaces.subscription;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.controller.listener.subscription.CheckSubscriptionListener;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionsListener;

import java.util.List;

/**
 * The subscription checks of a store element.
 */
public interface SESubscriptionControllerInterface {

    /** Tells whether the user subscribes to one of the titles (oneAtLeast) or to all of them */
    void isSubscribedToTitles(List<String> titleIds, boolean oneAtLeast, CheckSubscriptionListener listener);

    void retrieveSubscriptionsBySku(List<String> skuList, SubscriptionsListener listener);

    /** Tells whether the user subscribes to one of the products */
    void isAlreadySubscribed(List<Product> products, CheckSubscriptionListener listener);
}
