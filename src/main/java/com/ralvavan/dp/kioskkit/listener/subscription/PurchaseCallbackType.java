package com.ralvavan.dp.kioskkit.listener.subscription;

/**
 * How a purchase ended.
 */
public enum PurchaseCallbackType {
    SUCCESS,
    /** The user already had it. */
    ALREADY_BOUGHT,
    /** The user stopped it. */
    CANCELED,
    /** The store did not sell it. */
    FAILED
}
