/*
 * Hears how a subscription request ended, by the request id it names; success also gives a family
 * id and failure a connection error.
 */
package com.ralvavan.dp.kioskwidgets.subscriptions;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told how subscribing ended.
 */
public interface SubscriptionListener {

    void onSubscriptionSuccess(String requestId, String familyId);

    void onSubscriptionAlreadyBought(String requestId);

    void onSubscriptionsCanceled(String requestId);

    void onSubscriptionFailed(String requestId, ConnectionError error);
}
