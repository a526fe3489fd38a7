package com.ralvavan.dp.kioskkit.listener.product;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;

/**
 * Told how subscribing to a product for a title ended.
 */
public interface SubscriptionListener {

    void callback(Product product, String titleID, PurchaseCallbackType callbackType);
}
