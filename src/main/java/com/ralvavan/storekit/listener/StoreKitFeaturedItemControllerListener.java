/*
 * Callback for a featured items load: it receives the loaded list together with that load's
 * connection error.
 */
package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;

import java.util.List;

public interface StoreKitFeaturedItemControllerListener {

    void featuredItemsLoaded(List<FeaturedItem> featuredItems, ConnectionError error);
}
