package com.ralvavan.storekit.controller.interfaces.parallax;

/**
 * An item of a vertical list that moves its image as the list scrolls.
 */
public interface StoreKitItemParallaxed {

    void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy);
}
