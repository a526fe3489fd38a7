package com.ralvavan.dp.kioskwidgets.kiosk;

import android.content.Context;

import java.io.File;

/**
 * Where the kiosk keeps its files on the device: the issue files, one folder per issue, and the
 * covers.
 */
public class KioskConstants {

    private static final String ISSUES_FOLDER = "issues";
    private static final String COVERS_FOLDER = "covers";

    /**
     * The folder of the covers, with a trailing separator; set by initCoversDir.
     */
    public static String COVERS_DIR;

    /**
     * Makes the folder of the issue files.
     */
    public static void initPathDir(Context context) {
        new File(buildIssueFilePath(context, "")).mkdirs();
    }

    public static void initCoversDir(Context context) {
        File covers = new File(context.getFilesDir(), COVERS_FOLDER);
        covers.mkdirs();
        COVERS_DIR = covers.getPath() + File.separator;
    }

    /**
     * The folder of the files of an issue; for an empty id, the folder of all of them (with a
     * trailing separator).
     */
    public static String buildIssueFilePath(Context context, String issueId) {
        return new File(context.getFilesDir(), ISSUES_FOLDER).getPath() + File.separator + issueId;
    }
}
