/*
 * Reads the current deep link layout: the target is the host, and every value is a named query
 * parameter. OldDeeplinkUrlParser inherits getTarget, getIntentParamFromUrl and
 * setDetailIntentParamFromLink and only renames the keys, so changes to those methods reach both
 * layouts.
 */
package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

/**
 * The current deep link layout: the target is the host and each id has its own parameter, e.g.
 * {@code scheme://issue?issueId=12}, {@code scheme://storemodel?storeModelId=home&lang=fr} or
 * {@code scheme://reader?issueId=12&locationType=0&page=3}.
 */
public class DeepLinkUrlParser implements DeeplinkUrlStrategy {

    @Override
    public String getTarget(Uri uri) {
        return uri.getHost();
    }

    @Override
    public String getIntentParamFromUrl(String key, Uri uri) {
        // Android's getQueryParameter throws on opaque URIs such as "mailto:x", so such links give
        // null, the same as a missing parameter.
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }

    @Override
    public String getIssueIdKey() {
        return "issueId";
    }

    @Override
    public String getTitleIdKey() {
        return "titleId";
    }

    @Override
    public String getCategoryIdKey() {
        return "categoryId";
    }

    @Override
    public String getStoreModelIdKey() {
        return "storeModelId";
    }

    @Override
    public String getStoreModelLanguageKey() {
        return "lang";
    }

    @Override
    public String getLocationTypeKey() {
        return "locationType";
    }

    @Override
    public String getReaderIdKey() {
        return "readerId";
    }

    @Override
    public String getLocationFromUrl(ReaderLocation.LocationType locationType, Uri uri) {
        // Article locations read "article"; every other location type reads "page".
        return getIntentParamFromUrl(locationType == ReaderLocation.LocationType.Article ? "article" : "page", uri);
    }

    @Override
    public boolean setDetailIntentParamFromLink(Intent intent, Uri uri, String idKey) {
        String id = getIntentParamFromUrl(idKey, uri);
        // Catches both a missing parameter and an empty one, such as "issueId=".
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // The same extra name is used whatever idKey was read.
        intent.putExtra("EXTRA_ITEM_ID", id);
        return true;
    }
}
