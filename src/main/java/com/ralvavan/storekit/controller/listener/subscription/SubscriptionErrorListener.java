package com.ralvavan.storekit.controller.listener.subscription;

public interface SubscriptionErrorListener {

    /** Gets the error as a message for the user */
    void error(String message);
}
