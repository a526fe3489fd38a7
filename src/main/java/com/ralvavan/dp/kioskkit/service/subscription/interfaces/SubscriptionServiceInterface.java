package com.ralvavan.dp.kioskkit.service.subscription.interfaces;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;

import java.util.List;

/**
 * The subscription products of the kiosk and those the linked user subscribes to. The retrieve
 * calls take the request flags of the Callback types; the ids given back are those asked for.
 */
public interface SubscriptionServiceInterface {

    void retrieveSubscriptionsByTitleID(String titleId, int flags, CallbackByIDs<Product> callback);

    /**
     * The products sold in the app store under these product ids.
     */
    void retrieveSubscriptionsBySku(List<String> skus, int flags, CallbackByIDs<Product> callback);

    /**
     * The products of the title (of every title when null) that the linked user subscribes to;
     * none when no account is linked.
     */
    void retrieveUserSubscriptions(String titleId, int flags, CallbackByIDs<Product> callback);

    /**
     * The products of the title from the cache, or else (or always when useCache is false) from
     * the backend; it waits for the backend, so it must run off the main thread.
     */
    List<Product> getProductsForTitle(String titleId, boolean useCache) throws ConnectionError;

    void invalidateCaches();
}
