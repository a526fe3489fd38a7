package com.ralvavan.storekit.entity;

import com.ralvavan.storekit.entity.interfaces.StoreElementPagerInterface;

import org.json.JSONObject;

/**
 * A store element drawn as a carousel (render Pager) of the featured items of its reference.
 */
public class StoreElementPager extends StoreElement implements StoreElementPagerInterface {

    public StoreElementPager(JSONObject json) {
        super(json);
    }
}
