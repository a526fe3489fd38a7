package com.ralvavan.dp.kioskkit.service.featureditem.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;

import java.util.List;

/**
 * Gets the featured items of a key, on the main thread; empty when none is cached or the request
 * failed.
 */
public interface FeaturedItemServiceListener {

    void onRequestFeaturedItemsWithKeyGot(@NonNull List<FeaturedItem> featuredItems, @Nullable ConnectionError error);
}
