package com.ralvavan.dp.connection.model;

/**
 * Kinds of media and of links of the featured items.
 */
public class FeaturedItemInfo {

    /**
     * What a tap on the item opens: its link source is then the id of the category, title or
     * issue, or the url or video address.
     */
    public enum FeaturedItemLinkType {
        none, unknown, category, title, issue, url, video
    }

    /**
     * What the item shows: images, a web page or a video at its media source.
     */
    public enum FeaturedItemMediaType {
        image, web, video
    }
}
