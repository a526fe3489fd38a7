package com.ralvavan.storekit.data.highlightDTO;

import java.util.List;

/**
 * What the header of a detail page shows: a background image and the images in front of it.
 */
public class HighlightViewDTO {

    private final String _id;
    private final int _height;
    private final List<String> _backImageIdsList;
    private final List<String> _frontImageIdsList;

    /**
     * height 0 takes the default banner height; the image id lists must not be null.
     */
    public HighlightViewDTO(String id, int height, List<String> backImageIdsList, List<String> frontImageIdsList) {
        _id = id;
        _height = height;
        _backImageIdsList = backImageIdsList;
        _frontImageIdsList = frontImageIdsList;
    }

    public String getId() {
        return _id;
    }

    public int getHeight() {
        return _height;
    }

    public List<String> getBackImageIdsList() {
        return _backImageIdsList;
    }

    public List<String> getFrontImageIdsList() {
        return _frontImageIdsList;
    }
}
