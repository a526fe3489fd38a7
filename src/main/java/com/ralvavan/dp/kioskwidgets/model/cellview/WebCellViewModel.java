package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * A cell that shows a web page.
 */
public class WebCellViewModel extends CellViewModel {

    private final String _mediaSrc;

    public WebCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, String mediaSrc, boolean clickable, List<String> backgroundImages) {
        super(mediaLinkType, mediaLinkSrc, clickable, backgroundImages);
        _mediaSrc = mediaSrc;
    }

    /**
     * The URL of the page.
     */
    public String getMediaSrc() {
        return _mediaSrc;
    }
}
