package com.ralvavan.dp.kioskwidgets.model.utils;

import java.util.List;

/**
 * What a cover is drawn from: the ids of its images for the image service, the first one first.
 */
public class CoverParams {

    private final List<String> _coverIds;

    public CoverParams(List<String> coverIds) {
        _coverIds = coverIds;
    }

    public List<String> getCoverIds() {
        return _coverIds;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CoverParams && (_coverIds != null ? _coverIds.equals(((CoverParams) other)._coverIds) : ((CoverParams) other)._coverIds == null);
    }

    @Override
    public int hashCode() {
        return _coverIds != null ? _coverIds.hashCode() : 0;
    }
}
