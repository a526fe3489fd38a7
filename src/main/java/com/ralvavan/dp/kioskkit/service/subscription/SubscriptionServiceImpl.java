/*
 * Builds the product requests of the subscription service on the helpers it inherits from
 * KioskKitService. Each retrieve call pairs a key string with a GET on /products and one query,
 * and toCallback hands the answer to a CallbackByIDs together with the ids the caller asked for.
 * getProductsForTitle builds the same key and request as retrieveSubscriptionsByTitleID, but
 * through the blocking fetch.
 */
package com.ralvavan.dp.kioskkit.service.subscription;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.subscription.interfaces.SubscriptionServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The products from the backend: GET /products filtered by title, app-store ids or the linked
 * user's subscriptions.
 */
public class SubscriptionServiceImpl extends KioskKitService implements SubscriptionServiceInterface {

    public SubscriptionServiceImpl(Context context) {
        super(context);
    }

    /**
     * Wraps the caller's CallbackByIDs in an Answer that passes the list, output flags and error
     * through unchanged and adds the ids fixed when the request was made, so an answer can be
     * matched to what was asked.
     */
    private static Answer<Product> toCallback(final List<String> ids, final CallbackByIDs<Product> callback) {
        return new Answer<Product>() {
            @Override
            public void onAnswer(List<Product> products, int outputFlags, ConnectionError error) {
                callback.callback(products, outputFlags, ids, error);
            }
        };
    }

    @Override
    public void retrieveSubscriptionsByTitleID(String titleId, int flags, CallbackByIDs<Product> callback) {
        retrieve("products/title/" + titleId, flags, get(Product.class, "/products", "title", titleId), toCallback(Collections.singletonList(titleId), callback));
    }

    @Override
    public void retrieveSubscriptionsBySku(List<String> skus, int flags, CallbackByIDs<Product> callback) {
        // The skus are joined with commas into both the key and the skus query value; for example
        // ["a", "b"] gives the key "products/skus/a,b" and skus=a,b.
        String joined = TextUtils.join(",", skus);
        retrieve("products/skus/" + joined, flags, get(Product.class, "/products", "skus", joined), toCallback(skus, callback));
    }

    @Override
    public void retrieveUserSubscriptions(String titleId, int flags, CallbackByIDs<Product> callback) {
        // With a null title the ids given back are an empty list rather than a list holding null.
        // The key then ends in the text "null" ("products/subscribed/null"), because string
        // concatenation writes null that way.
        List<String> ids = titleId != null ? Collections.singletonList(titleId) : new ArrayList<String>();
        retrieve("products/subscribed/" + titleId, flags, get(Product.class, "/products", "subscribed", "true", "title", titleId), toCallback(ids, callback));
    }

    @Override
    public List<Product> getProductsForTitle(String titleId, boolean useCache) throws ConnectionError {
        return fetch("products/title/" + titleId, useCache, get(Product.class, "/products", "title", titleId));
    }
}
