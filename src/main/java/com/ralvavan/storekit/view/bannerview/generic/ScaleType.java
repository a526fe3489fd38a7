package com.ralvavan.storekit.view.bannerview.generic;

/**
 * How a banner's image is fitted by the image service; the name is the one the service's
 * operation is parsed from.
 */
public enum ScaleType {
    FILL("fill");

    private final String _scaleTypeName;

    ScaleType(String scaleTypeName) {
        _scaleTypeName = scaleTypeName;
    }

    public String getScaleTypeName() {
        return _scaleTypeName;
    }
}
