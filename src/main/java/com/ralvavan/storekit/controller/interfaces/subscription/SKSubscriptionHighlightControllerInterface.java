package com.ralvavan.storekit.controller.interfaces.subscription;

public interface SKSubscriptionHighlightControllerInterface {

    void isSubscribed(String titleId, Listener listener);

    interface Listener {
        /** hasSubscription: the title has a subscription offer; isSubscribed: the user takes one */
        void onSubscriptionStatusGot(boolean hasSubscription, boolean isSubscribed);
    }
}
