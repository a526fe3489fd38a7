package com.ralvavan.afdptemplatemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.stubs.reader.ReaderActivity;

import java.util.Map;

/**
 * What the kiosk's screens share: opening the reader and web pages, the last readings and the
 * analytics of an issue.
 */
public class KioskUtils {

    /**
     * The key of the reader's start location in the reader extras (set by the reader deep links).
     */
    private static final String READER_LOCATION_KEY = "readerLocation";

    /**
     * Opens the page in the device's browser.
     */
    public static void goToWeb(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the reader on the issue's file on the device (zavePath), at the location of the reader
     * extras if they hold one, and keeps the issue as the last read.
     */
    public static void startReader(Activity activity, IssueKiosk issue, String sourceId, String uniqueId, String zavePath, Map<String, Object> readerExtras) {
        ReaderLocation location = readerExtras != null ? (ReaderLocation) readerExtras.get(READER_LOCATION_KEY) : null;
        saveLastReading(activity, issue);
        activity.startActivity(ReaderActivity.newIntent(activity, issue.getId(), zavePath, location));
    }

    /**
     * Keeps the date the issue is read on, in the preferences of the linked account (by its crypted
     * e-mail), else in the module's, where LastReadController reads them.
     */
    public static void saveLastReading(Activity activity, IssueKiosk issue) {
        String sharedPrefKey = KioskKitController.getInstance(activity).getUserData().getCryptedMail();
        ModuleSharedPrefManager moduleSharedPrefManager = TextUtils.isEmpty(sharedPrefKey) ? new ModuleSharedPrefManager(activity)
                : new ModuleSharedPrefManager(activity, sharedPrefKey);
        moduleSharedPrefManager.saveLastReading(issue.getId());
    }

    /**
     * Sends the view of the issue, "standardIssue/<title id>/<issue id>" followed by the suffix
     * (e.g. "/Read").
     */
    public static void sendAnalyticsEvents(IssueKiosk issue, String suffix) {
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController()
                .sendView("standardIssue/" + issue.getTitleBundleId() + "/" + issue.getId() + suffix, null);
    }
}
