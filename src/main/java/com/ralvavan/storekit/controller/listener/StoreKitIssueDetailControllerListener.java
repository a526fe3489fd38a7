/*
 * Callbacks for an issue purchase: success carries a non-null transaction ID, while the
 * ConnectionError passed on failure may be null.
 */
package com.ralvavan.storekit.controller.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;

public interface StoreKitIssueDetailControllerListener {

    void onIssueBoughtSucceed(@NonNull String transactionId);

    void onIssueBoughtFailed(@Nullable ConnectionError error);
}
