package com.ralvavan.storekit.entity.interfaces;

import java.util.List;

/**
 * A store element drawn as a banner: its images, and the images and text that stay in place
 * while the banner's image slides (parallax).
 */
public interface StoreElementBannerInterface extends StoreElementInterface {

    /** Get the image IDs shown over the sliding image, never null */
    List<String> getParallaxElementIdList();

    /** Get the HTML text shown over the sliding image */
    String getParallaxElementHtml();

    boolean hasParallax();
}
