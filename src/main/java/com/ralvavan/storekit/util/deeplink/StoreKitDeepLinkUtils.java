package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;

public class StoreKitDeepLinkUtils {

    /**
     * True when the intent carries a link to handle.
     */
    public static boolean hasDeepLinkParams(Intent intent) {
        return intent != null && intent.getData() != null;
    }
}
