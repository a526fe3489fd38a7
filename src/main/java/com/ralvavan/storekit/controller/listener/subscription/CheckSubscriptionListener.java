/*
 * Hears whether the given titles are subscribed, or an error message.
 */
package com.ralvavan.storekit.controller.listener.subscription;

import java.util.List;

public interface CheckSubscriptionListener extends SubscriptionErrorListener {

    void callback(List<String> titleIds, boolean isSubscribed);
}
