/*
 * Fetches the featured items for each key from the backend. Each key's list is kept in the
 * KioskKitService cache under "featureditems/" + key, which the cache read, the requested check
 * and the request all share.
 */
package com.ralvavan.dp.kioskkit.service.featureditem;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.featureditem.interfaces.FeaturedItemServiceInterface;
import com.ralvavan.dp.kioskkit.service.featureditem.listener.FeaturedItemServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured items from the backend: GET /featureditems/{key}.
 */
public class FeaturedItemServiceImpl extends KioskKitService implements FeaturedItemServiceInterface {

    public FeaturedItemServiceImpl(Context context) {
        super(context);
    }

    /**
     * Cache reads and backend answers both pass through here; a null list, from an empty cache or
     * a failed request, reaches the listener as an empty list, and the flags are dropped.
     */
    private static Answer<FeaturedItem> answer(final FeaturedItemServiceListener listener) {
        return new Answer<FeaturedItem>() {
            @Override
            public void onAnswer(List<FeaturedItem> featuredItems, int outputFlags, ConnectionError error) {
                listener.onRequestFeaturedItemsWithKeyGot(featuredItems != null ? featuredItems : new ArrayList<FeaturedItem>(), error);
            }
        };
    }

    @Override
    public void getFeaturedItemsWithKey(String key, FeaturedItemServiceListener listener) {
        answerFromCache("featureditems/" + key, answer(listener));
    }

    @Override
    public boolean hasFeaturedItemsAlreadyBeenRequested(String key) {
        return hasBeenRequested("featureditems/" + key);
    }

    @Override
    public void requestFeaturedItemsWithKey(String key, FeaturedItemServiceListener listener) {
        // For example, key "home" fetches /featureditems/home and on success caches under
        // "featureditems/home", after which getFeaturedItemsWithKey("home") answers from memory.
        request("featureditems/" + key, get(FeaturedItem.class, "/featureditems/" + key), answer(listener));
    }
}
