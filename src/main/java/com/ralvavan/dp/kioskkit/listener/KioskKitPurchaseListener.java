/*
 * Callback pair telling a caller whether a purchase failed, with its error, or completed, with a
 * product id.
 */
package com.ralvavan.dp.kioskkit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told how a purchase ended.
 */
public interface KioskKitPurchaseListener {

    void onPurchaseFailed(String requestId, ConnectionError error, boolean messageAlreadyShown);

    void onPurchaseCompleted(String requestId, String productId);
}
