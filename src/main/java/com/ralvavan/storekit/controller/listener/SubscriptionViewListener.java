package com.ralvavan.storekit.controller.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * Hears the subscriptions of a title and the purchases of one.
 */
public interface SubscriptionViewListener {

    void titleSubscriptionsOnGot(String titleId, Title title, List<Product> subscriptions, ConnectionError error);

    void displaySubscriptionView(boolean display, String subscriptionId);

    void isAlreadySubscribedToTitle(String titleId, Product subscriptionAssociated, boolean isAlreadySubscribedToTitle);

    /** messageKey: what to tell the user, such as "alreadyBought" or "cancel" */
    void onPurchaseFailed(String requestId, String messageKey, ConnectionError error);

    void onPurchaseCompleted(String requestId, String productRef, List<String> issuesFiltered);
}
