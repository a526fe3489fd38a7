package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Hears how the start of StoreKit (KioskKit and the backend connection) ended; one of the three.
 */
public interface StoreKitControllerInitializedListener {

    void storeKitControllerInitialized();

    void storeKitControllerNotInitialized(ConnectionError error);

    /** The backend did not answer in time */
    void storeKitControllerNetworkErrorOnInitialization();
}
