package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.utils.JSONUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Something sold in the app store: one issue, or a subscription to titles.
 */
public class Product implements Serializable {

    /**
     * The product as the app store sells it.
     */
    public static class Sku implements Serializable {

        private final String _productId;
        private final String _price;

        public Sku(JSONObject json) {
            _productId = json.optString("productId");
            _price = json.optString("price");
        }

        /**
         * The product's id in the app store.
         */
        public String getProductId() {
            return _productId;
        }

        /**
         * The price shown by the app store, e.g. "4.99 €".
         */
        public String getPrice() {
            return _price;
        }
    }

    private final String _id;
    private final ConnectionGlobals.ProductKind _kind;
    private final String _price;
    private final Sku _sku;
    private final List<String> _titleIDs;
    private final String _subscriptionInterval;
    private final List<String> _typeOfIssueFilteredList;

    public Product(JSONObject json) {
        _id = json.optString("id");
        _kind = ConnectionGlobals.ProductKind.valueOf(json.optString("kind"));
        _price = json.optString("price");
        JSONObject sku = json.optJSONObject("sku");
        _sku = sku != null ? new Sku(sku) : null;
        _titleIDs = JSONUtils.toStringList(json.optJSONArray("titleIds"));
        _subscriptionInterval = json.optString("subscriptionInterval");
        _typeOfIssueFilteredList = JSONUtils.toStringList(json.optJSONArray("issueTypes"));
    }

    public String getId() {
        return _id;
    }

    public ConnectionGlobals.ProductKind getKind() {
        return _kind;
    }

    /**
     * The price the backend gives, "" when it gives none.
     */
    public String getPrice() {
        return _price;
    }

    /**
     * The product in the app store, null when the store does not sell it.
     */
    public Sku getSku() {
        return _sku;
    }

    public List<String> getTitleIDs() {
        return _titleIDs;
    }

    /**
     * For a subscription, how long a period lasts: "7 days", "1 month", "2 months", "3 months",
     * "6 months", "1 year" or "1 season".
     */
    public String getSubscriptionInterval() {
        return _subscriptionInterval;
    }

    /**
     * The kinds of issue a subscription gives, e.g. "regular", "special".
     */
    public List<String> getTypeOfIssueFilteredList() {
        return _typeOfIssueFilteredList;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Product && _id.equals(((Product) other)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
