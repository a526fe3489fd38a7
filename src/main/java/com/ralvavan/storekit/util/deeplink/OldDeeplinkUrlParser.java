package com.ralvavan.storekit.util.deeplink;

import android.net.Uri;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

/**
 * The former deep link layout: the target is the host, as now, but every target takes its id in
 * one "id" parameter, e.g. {@code scheme://issue?id=12}, {@code scheme://storemodel?id=home&lang=fr}
 * or {@code scheme://reader?id=12&type=0&location=3}.
 */
public class OldDeeplinkUrlParser extends DeepLinkUrlParser {

    @Override
    public String getIssueIdKey() {
        return "id";
    }

    @Override
    public String getTitleIdKey() {
        return "id";
    }

    @Override
    public String getCategoryIdKey() {
        return "id";
    }

    @Override
    public String getStoreModelIdKey() {
        return "id";
    }

    @Override
    public String getLocationTypeKey() {
        return "type";
    }

    @Override
    public String getReaderIdKey() {
        return "reader";
    }

    @Override
    public String getLocationFromUrl(ReaderLocation.LocationType locationType, Uri uri) {
        return getIntentParamFromUrl("location", uri);
    }
}
