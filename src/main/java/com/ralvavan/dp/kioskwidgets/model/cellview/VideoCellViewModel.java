/*
 * A featured-items cell whose content is a video: it keeps the video's URL beside the link type,
 * link target, clickability and background images that CellViewModel holds.
 */
package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * A cell that plays a video.
 */
public class VideoCellViewModel extends CellViewModel {

    private final String _mediaSrc;

    public VideoCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, String mediaSrc, boolean clickable, List<String> backgroundImages) {
        super(mediaLinkType, mediaLinkSrc, clickable, backgroundImages);
        _mediaSrc = mediaSrc;
    }

    /**
     * The URL of the video.
     */
    public String getMediaSrc() {
        return _mediaSrc;
    }
}
