package com.ralvavan.dp.kioskkit.service.featureditem.interfaces;

import com.ralvavan.dp.kioskkit.service.featureditem.listener.FeaturedItemServiceListener;

/**
 * The featured items of the kiosk's carousels, by key. getFeaturedItemsWithKey answers from the
 * cache; requestFeaturedItemsWithKey asks the backend with the same listener, and
 * hasFeaturedItemsAlreadyBeenRequested tells whether it has answered already.
 */
public interface FeaturedItemServiceInterface {

    void getFeaturedItemsWithKey(String key, FeaturedItemServiceListener listener);

    boolean hasFeaturedItemsAlreadyBeenRequested(String key);

    void requestFeaturedItemsWithKey(String key, FeaturedItemServiceListener listener);
}
