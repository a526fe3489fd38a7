package com.ralvavan.dp.kioskwidgets.model.cellview;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.List;

/**
 * A cell that shows images, some of them moving in parallax over the background.
 */
public class ImageCellViewModel extends CellViewModel {

    private final List<String> _parallaxedElementIds;
    private final String _parallaxedHtml;
    private final List<String> _parallaxedBackgroundIds;

    public ImageCellViewModel(FeaturedItemInfo.FeaturedItemLinkType mediaLinkType, String mediaLinkSrc, List<String> parallaxedElementIds, boolean clickable,
                              String parallaxedHtml, List<String> backgroundImages, List<String> parallaxedBackgroundIds) {
        super(mediaLinkType, mediaLinkSrc, clickable, backgroundImages);
        _parallaxedElementIds = parallaxedElementIds;
        _parallaxedHtml = parallaxedHtml;
        _parallaxedBackgroundIds = parallaxedBackgroundIds;
    }

    /**
     * Ids of the images that move over the background.
     */
    public List<String> getParallaxedElementIds() {
        return _parallaxedElementIds;
    }

    /**
     * HTML shown over the background, may be null.
     */
    public String getParallaxedHtml() {
        return _parallaxedHtml;
    }

    public List<String> getParallaxedBackgroundIds() {
        return _parallaxedBackgroundIds;
    }
}
