package com.ralvavan.framework.utils.deeplink;

import android.content.Context;
import android.net.Uri;

/**
 * Handles a deep link: works out the screen it leads to and hands its intent to the listener.
 */
public interface DeepLinkHandlerInterface {

    /**
     * Where a deep link was opened from. A link from outside the app starts its screen in a new
     * task.
     */
    enum DeepLinkOrigin {
        deepLinkFromExternal,
        deepLinkFromWebView,
        deepLinkFromBanner
    }

    void handleDeepLink(Context context, Uri uri, OnDeepLinkHandledListener listener, DeepLinkOrigin deepLinkOrigin);
}
