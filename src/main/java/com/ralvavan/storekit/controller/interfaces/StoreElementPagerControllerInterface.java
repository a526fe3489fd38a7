package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.storekit.entity.interfaces.StoreElementPagerInterface;
import com.ralvavan.storekit.listener.StoreKitFeaturedItemControllerListener;

public interface StoreElementPagerControllerInterface {

    /** Loads the featured items whose key is the pager's reference */
    void loadFeaturedItems(StoreElementPagerInterface storeElementPager, StoreKitFeaturedItemControllerListener storeKitFeaturedItemControllerListener);
}
