package com.ralvavan.storekit.controller.interfaces;

import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.entity.StoreModel;

import java.util.List;
import java.util.Locale;

public interface StoreModelControllerInterface {

    /** Loads the store model in the device's language; a null key stands for the last one shown */
    void loadStoreModel(@Nullable String storeModelKey, @Nullable StoreModelListener listener);

    void loadStoreModel(String storeModelKey, Locale locale, StoreModelListener listener);

    /** Loads the languages the store model exists in */
    void loadStoreModelList(String storeModelKey, LocalizationListener listener);

    interface StoreModelListener {
        void storeModelLoaded(StoreModel storeModel, boolean fromCache, ConnectionError error);

        void onError(ConnectionError error);
    }

    interface LocalizationListener {
        void storeModelListWithKeyLoaded(List<Locale> locales, ConnectionError error);

        void onError(ConnectionError error);
    }
}
