package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.entity.StoreModel;

import java.util.List;

/**
 * Gets the answers of the store model coordinator, on the main thread. A model or list is null
 * when neither the cache nor the backend had it; the error's type is NoError on success.
 */
public interface StoreModelCoordinatorListener {

    void onStoreModelRetrieved(StoreModel storeModel, ConnectionError error);

    void onStoreModelPersisted(StoreModel storeModel, ConnectionError error);

    /** Gets the store model of a key in each of its languages */
    void onStoreModelListRetrieved(List<StoreModel> storeModelList, ConnectionError error);

    void onStoreModelListPersisted(List<StoreModel> storeModelList, ConnectionError error);
}
