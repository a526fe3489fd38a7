package com.ralvavan.storekit.controller;

import android.content.Context;
import android.net.Uri;

import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;

/**
 * The deep-link handler of the store: the app's links (its scheme and targets) and web links.
 */
public interface StoreKitDeepLinkHandlerInterface extends DeepLinkHandlerInterface {

    /** Asks the questions of opening the reader from a link */
    void setDialogListener(KioskDialogListener dialogListener);

    /** True for a link with the app's scheme and a known target */
    boolean isUrlDeepLink(Context context, Uri uri);

    boolean isDeepLinkMalformed(Context context, Uri uri);
}
