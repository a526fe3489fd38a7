package com.ralvavan.dp.kioskwidgets.presentation.subscription;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;

/**
 * Subscribing in the app store. Once a subscription is bought, what the kiosk kept of the issues,
 * titles and products is forgotten, since the user may now read more.
 */
public interface SubscriptionPresentationInterface {

    /**
     * Told, on the main thread, how subscribing ended.
     */
    interface SubscriptionPresentationListener {
        void onSubscribe(@Nullable Product subscription, @Nullable String titleID, @NonNull PurchaseCallbackType purchaseCallbackType);
    }

    /**
     * A screen that wants to know whether a subscription was bought since it last asked, e.g. while
     * it was paused.
     */
    interface SubscriptionConsumer {
        void onNotifySubscriptionOccurred();

        /**
         * Tells the consumers apart.
         */
        String getUniqueConsumerID();
    }

    void setIssueManager(IssueManagerInterface issueManager);

    void setTitleManager(TitleManagerInterface titleManager);

    void setSubscriptionManager(SubscriptionManagerInterface subscriptionManager);

    /**
     * Subscribes to the product of the title; the listener (may be null) and the added listeners
     * are told how it ended.
     */
    void subscribe(Product product, String titleId, SubscriptionPresentationListener listener);

    /**
     * Subscribes to the product that the app store sells under this id, for its first title.
     */
    void subscribe(String sku, SubscriptionPresentationListener listener);

    void addListener(SubscriptionPresentationListener listener);

    void removeListener(SubscriptionPresentationListener listener);

    /**
     * Tells the consumer if a subscription was bought since it last asked; the first time it asks,
     * it is only remembered.
     */
    void beNotifiedFromPreviousSubscription(SubscriptionConsumer consumer);
}
