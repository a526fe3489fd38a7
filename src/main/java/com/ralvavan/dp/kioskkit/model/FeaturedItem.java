package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.utils.JSONUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a featured-items carousel: what it shows and what a tap on it opens.
 */
public class FeaturedItem implements Serializable {

    private final String _id;
    private final FeaturedItemInfo.FeaturedItemMediaType _mediaType;
    private final String _mediaSrc;
    private final FeaturedItemInfo.FeaturedItemLinkType _linkType;
    private final String _linkSource;
    private final List<String> _backgroundImageList;
    private final List<String> _parallaxedElementIdsList;
    private final String _parallaxedElementHtml;
    private final List<String> _parallaxedBackgroundIdList;

    public FeaturedItem(JSONObject json) {
        _id = json.optString("id");
        _mediaType = FeaturedItemInfo.FeaturedItemMediaType.valueOf(json.optString("mediaType", "image"));
        _mediaSrc = json.optString("mediaSrc");
        _linkType = FeaturedItemInfo.FeaturedItemLinkType.valueOf(json.optString("linkType", "none"));
        _linkSource = json.optString("linkSource");
        _backgroundImageList = JSONUtils.toStringList(json.optJSONArray("backgroundImages"));
        _parallaxedElementIdsList = JSONUtils.toStringList(json.optJSONArray("parallaxedElementIds"));
        _parallaxedElementHtml = json.optString("parallaxedElementHtml");
        _parallaxedBackgroundIdList = JSONUtils.toStringList(json.optJSONArray("parallaxedBackgroundIds"));
    }

    public String getId() {
        return _id;
    }

    public FeaturedItemInfo.FeaturedItemMediaType getMediaType() {
        return _mediaType;
    }

    /**
     * The address of the web page or video shown, for those media types.
     */
    public String getMediaSrc() {
        return _mediaSrc;
    }

    /**
     * What a tap opens; never null (none when nothing).
     */
    public FeaturedItemInfo.FeaturedItemLinkType getLinkType() {
        return _linkType;
    }

    /**
     * The id or address that a tap opens, as the link type says.
     */
    public String getLinkSource() {
        return _linkSource;
    }

    /**
     * Ids of the background images, for the image service.
     */
    public List<String> getBackgroundImageList() {
        return _backgroundImageList;
    }

    /**
     * Ids of the images that move over the background (parallax).
     */
    public List<String> getParallaxedElementIdsList() {
        return _parallaxedElementIdsList;
    }

    /**
     * HTML text shown over the background, "" when none.
     */
    public String getParallaxedElementHtml() {
        return _parallaxedElementHtml;
    }

    /**
     * Ids of the background images of the parallax layer.
     */
    public List<String> getParallaxedBackgroundIdList() {
        return _parallaxedBackgroundIdList;
    }
}
