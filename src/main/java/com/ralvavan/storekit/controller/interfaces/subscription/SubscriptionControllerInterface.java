/*
 * Fetches subscription products, the user's subscriptions and titles; each result goes to the
 * listener's callback, and failures go to its error method as a message.
 */
package com.ralvavan.storekit.controller.interfaces.subscription;

import com.ralvavan.storekit.controller.listener.subscription.SubscriptionsListener;
import com.ralvavan.storekit.controller.listener.subscription.TitlesSubscriptionListener;

import java.util.List;

/**
 * The subscription products and the user's subscriptions, as the subscription views list them.
 */
public interface SubscriptionControllerInterface {

    void retrieveProductsFromTitleID(String titleId, SubscriptionsListener listener);

    void retrieveUserProductsFromTitleID(String titleId, SubscriptionsListener listener);

    void retrieveAllUserSubscriptions(SubscriptionsListener listener);

    void retrieveSubscriptionsBySku(List<String> skuList, SubscriptionsListener listener);

    /**
     * The listener gets the titles found along with the ids asked for.
     */
    void retrieveTitlesByIDs(List<String> titleIds, TitlesSubscriptionListener listener);
}
