package com.ralvavan.storekit.entity.interfaces;

/**
 * A banner that shows a web page or a video found at its reference.
 */
public interface StoreElementMediaBannerInterface extends StoreElementBannerInterface {

    /** Tells whether the links of the page may be used */
    boolean isUserInteractionEnable();
}
