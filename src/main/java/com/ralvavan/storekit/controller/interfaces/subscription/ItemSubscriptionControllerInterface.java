/*
 * Contract for subscribing to one subscription product for a title, with the outcome sent to the
 * given SubscriptionListener.
 */
package com.ralvavan.storekit.controller.interfaces.subscription;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.model.Product;

public interface ItemSubscriptionControllerInterface {

    void subscribe(Product subscriptionProduct, String titleID, SubscriptionListener subscriptionListener);
}
