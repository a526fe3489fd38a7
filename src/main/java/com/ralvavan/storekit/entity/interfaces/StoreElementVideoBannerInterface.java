package com.ralvavan.storekit.entity.interfaces;

/**
 * A banner that plays a video: a public provider's page, or a file played in the banner.
 */
public interface StoreElementVideoBannerInterface extends StoreElementMediaBannerInterface {

    boolean isProviderPublic();

    boolean isAutoPlay();

    /** Tells whether the banner takes the height of the video's content size for its width */
    boolean isResizable();
}
