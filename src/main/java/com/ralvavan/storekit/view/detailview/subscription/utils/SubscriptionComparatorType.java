package com.ralvavan.storekit.view.detailview.subscription.utils;

/**
 * What a {@link SubscriptionComparator} orders products by.
 */
public enum SubscriptionComparatorType {
    /** The subscription interval, shortest first. */
    INTERVAL
}
