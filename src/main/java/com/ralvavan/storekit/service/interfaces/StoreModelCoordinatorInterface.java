package com.ralvavan.storekit.service.interfaces;

import com.ralvavan.storekit.listener.StoreModelCoordinatorListener;

import java.util.Locale;

/**
 * The store models by key and language, cache first: get answers what the cache holds (null when
 * nothing), has tells whether the backend was asked already, request asks the backend. Answers
 * come through onStoreModelRetrieved and onStoreModelListRetrieved.
 */
public interface StoreModelCoordinatorInterface {

    void getStoreModelWithKeyAndLocale(String storeModelKey, Locale locale, boolean withStoreElements, StoreModelCoordinatorListener listener);

    boolean hasStoreModelWithKeyAlreadyBeenRequested(String storeModelKey, Locale locale);

    void requestStoreModelWithKeyAndLocale(String storeModelKey, Locale locale, StoreModelCoordinatorListener listener);

    boolean hasLocalizedStoreModelListAlreadyBeenRequested(String storeModelKey);

    /** Gets the model of the key in each of its languages */
    void getLocalizedStoreModelList(String storeModelKey, boolean withStoreElements, StoreModelCoordinatorListener listener);

    void requestLocalizedStoreModelList(String storeModelKey, StoreModelCoordinatorListener listener);
}
