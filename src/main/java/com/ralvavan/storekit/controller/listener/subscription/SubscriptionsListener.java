package com.ralvavan.storekit.controller.listener.subscription;

import com.ralvavan.dp.kioskkit.model.Product;

import java.util.List;

public interface SubscriptionsListener extends SubscriptionErrorListener {

    /** titleId is "" when the products are not those of one title */
    void callback(String titleId, List<Product> products);
}
