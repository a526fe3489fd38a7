package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * What a cell of a featured-items pager or a banner shows and where a tap on it leads.
 */
public abstract class CellViewModel {

    private final FeaturedItemInfo.FeaturedItemLinkType _mediaLinkType;
    private final String _mediaLinkSrc;
    private final boolean _clickable;
    private final List<String> _backgroundImages;

    protected CellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, boolean clickable, List<String> backgroundImages) {
        _mediaLinkType = mediaLinkType;
        _mediaLinkSrc = mediaLinkSrc;
        _clickable = clickable;
        _backgroundImages = backgroundImages;
    }

    /**
     * What a tap opens: an issue, a title, a category, a URL, a video, or none.
     */
    public FeaturedItemInfo.FeaturedItemLinkType getMediaLinkType() {
        return _mediaLinkType;
    }

    /**
     * The id or URL that a tap opens.
     */
    public String getMediaLinkSrc() {
        return _mediaLinkSrc;
    }

    public boolean isClickable() {
        return _clickable;
    }

    /**
     * Ids of the images drawn behind the cell, may be null.
     */
    public List<String> getBackgroundImages() {
        return _backgroundImages;
    }
}
