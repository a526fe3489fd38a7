package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

/**
 * Reads one layout of deep link: its target and the parameters that go with it.
 */
public interface DeeplinkUrlStrategy {

    String getTarget(Uri uri);

    /**
     * The value of the parameter of the given key, or null when the link lacks it.
     */
    String getIntentParamFromUrl(String key, Uri uri);

    String getIssueIdKey();

    String getTitleIdKey();

    String getCategoryIdKey();

    String getStoreModelIdKey();

    String getStoreModelLanguageKey();

    String getLocationTypeKey();

    String getReaderIdKey();

    /**
     * The location in the reader, read from the parameter that holds locations of the given type.
     */
    String getLocationFromUrl(ReaderLocation.LocationType locationType, Uri uri);

    /**
     * Puts the id of the given key into the detail intent; false when the link lacks the id.
     */
    boolean setDetailIntentParamFromLink(Intent intent, Uri uri, String idKey);
}
